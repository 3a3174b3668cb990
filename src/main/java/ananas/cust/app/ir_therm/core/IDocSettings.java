/*
 * Holds a document's unit, alarm limits, sample rate, buffer capacity and auto-scroll flag.
 */
package ananas.cust.app.ir_therm.core;

public interface IDocSettings
{
	TemperatureUnit getUnit();
	Temperature getHighAlarm();
	Temperature getLowAlarm();
	SampleRate getSampleRate();
	void copyFrom(IDocSettings attr);
	boolean autoScroll();
	int getBufferCap();
	
	void setUnit(TemperatureUnit unit);
	void setHighAlarm(Temperature alarmH);
	void setLowAlarm(Temperature alarmL);
	
	void setSampleRate(SampleRate sampleRate);
}
