/*
 * Marks an event and gives access to the object that raised it.
 */
package ananas.cust.app.ir_therm.event;

public interface IEvent {

	public Object getSender();
	
}
