/*
 * A base event that keeps the object that raised it and returns it through getSender.
 */
package ananas.cust.app.ir_therm.event;

public class AbstractEvent implements IEvent {

	private final Object mSender;
	
	public AbstractEvent(Object sender) {
		this.mSender = sender ;
	}

	@Override
	public Object getSender() {
		return this.mSender;
	}

}
