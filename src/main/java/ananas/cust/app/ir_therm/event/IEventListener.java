/*
 * Receives the events that a dispatcher such as DefaultEventDispatcher passes on.
 */
package ananas.cust.app.ir_therm.event;

public interface IEventListener {

	public void onEvent(IEvent event) ;
	
}
