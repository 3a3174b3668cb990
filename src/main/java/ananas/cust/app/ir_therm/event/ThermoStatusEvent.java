/*
 * Reports a change in connection state using one of three shared Status values.
 */
package ananas.cust.app.ir_therm.event;

public class ThermoStatusEvent extends AbstractEvent {

	public static class Status {
		
		private final String mText ;
		
		/**
		 * Only this file creates Status objects, so the three constants below can be compared with
		 * ==.
		 */
		private Status(String string) {
			this.mText = string;
		}
		
		@Override
		public String toString(){
			return this.mText;
		}
		
	}

	public static final Status status_connected = new Status("Connected");
	public static final Status status_disconnected = new Status("Disconnected");
	public static final Status status_error = new Status("Error");

	public final Status status;

	public ThermoStatusEvent(Object sender, Status status) {
		super(sender);
		this.status = status;
	}

}
