/*
 * Defines one thermometer reading: its sequence index, time and temperature.
 */
package ananas.cust.app.ir_therm.core;

public interface ThermoResult {

    int getIndex();

    Timestamp getTimestamp();

    Temperature getTemperature();

}
