/*
 * Registers and unregisters listeners and sends an event to all of them.
 */
package ananas.cust.app.ir_therm.event;

public interface IEventDispatcher2 {

	public void addListener(IEventListener listener);
	public void removeListener(IEventListener listener);
	public void dispatchEvent(IEvent event);
	
}
