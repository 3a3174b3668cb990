/*
 * Controls the thermometer: start, restart and stop it, set its sample rate, and read its current
 * result.
 */
package ananas.cust.app.ir_therm.core;

public interface IThermo
{
	void start();
	void restart();
	void stop();
	
	ThermoResult getCurrentResult();
	
	void setSampleRate(SampleRate rate);
	
	void openHelpContent();
}
