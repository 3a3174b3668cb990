/*
 * Builds a thermometer for a given context.
 */
package ananas.cust.app.ir_therm.core;

public interface IThermoFactory
{
	public IThermo newThermo(final IContext ctx);
}
