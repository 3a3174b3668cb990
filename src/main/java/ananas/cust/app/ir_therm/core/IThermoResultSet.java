/*
 * A list of thermometer results that also gives the maximum, minimum, average and time span.
 */
package ananas.cust.app.ir_therm.core;

public interface IThermoResultSet
{
	boolean 	append(ThermoResult item);
	int 		count();
	ThermoResult	get(int index);
	ThermoResult	last();
	ThermoResult	max();
	ThermoResult	min();
	Temperature				average();
	Timestamp startTime();
	Timestamp endTime();
}
