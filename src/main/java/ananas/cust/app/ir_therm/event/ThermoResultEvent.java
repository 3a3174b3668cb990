/*
 * Carries one ThermoResult to listeners, together with the object that produced it.
 */
package ananas.cust.app.ir_therm.event;

import ananas.cust.app.ir_therm.core.ThermoResult;

public class ThermoResultEvent extends AbstractEvent {

	public final ThermoResult result;

	public ThermoResultEvent(Object sender, ThermoResult rlt) {
		super(sender);
		this.result = rlt;
	}

}
