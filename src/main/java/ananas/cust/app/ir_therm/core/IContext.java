/*
 * Gives access to the event dispatcher that a component shares.
 */
package ananas.cust.app.ir_therm.core;

import ananas.cust.app.ir_therm.event.IEventDispatcher2;

public interface IContext
{
	IEventDispatcher2 getEventDispatcher();
}
