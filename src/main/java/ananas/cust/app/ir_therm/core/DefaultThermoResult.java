/*
 * Holds one immutable reading: sequence index, timestamp and temperature. The no-argument
 * constructor gives index 0, timestamp 0 ms and 0.0 in TemperatureC; the other stores its
 * arguments as given, including nulls.
 */
package ananas.cust.app.ir_therm.core;

public class DefaultThermoResult implements ThermoResult
{
    private final Temperature mTemper;
    private final Timestamp mTime;
    private final int mIndex;
    
    public DefaultThermoResult()
    {
        mTime = Timestamp.getTimestamp(0L);
        mIndex = 0;
        mTemper = new TemperatureC(0.0);
    }
    
    public DefaultThermoResult( final int index, Timestamp time, Temperature temper )
    {
        mTime = time;
        mIndex = index;
        mTemper = temper;
    }
    
    
    public Temperature getTemperature() {
        return this.mTemper;
    }

    
    
    public int getIndex() {
        return this.mIndex;
    }
    
    
    public Timestamp getTimestamp() {
        return this.mTime;
    }
}
