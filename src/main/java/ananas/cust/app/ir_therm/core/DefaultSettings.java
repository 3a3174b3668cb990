/*
 * Holds per-document settings with defaults: Celsius, a 50.0 high alarm and a -50.0 low alarm in
 * TemperatureC, a sample rate of 1000, and auto-scroll on. Every setter ignores null, so unit,
 * alarms and rate start non-null and stay non-null. copyFrom copies those four values, so a null
 * from the source keeps the current one. The buffer capacity starts from Const.sub_buffer_size and
 * has no setter here.
 */
package ananas.cust.app.ir_therm.core;

import java.awt.Color;

public class DefaultSettings implements IDocSettings
{
    private final IContext mContext;
    private TemperatureUnit mUnit=TemperatureUnit.unit_c;
    private int mBufferCap = Const.sub_buffer_size ;
    private Temperature mHighAlarm = new TemperatureC(50.0);
    private Temperature mLowAlarm = new TemperatureC( - 50.0);
    private SampleRate mSampleRate = new SampleRate(1000);
    private Color mColorLowAlarm = Color.blue;
    private Color mColorHighAlarm = Color.red;
    private Color mColorLineBg = Color.BLACK;
    private Color mColorLineFg = Color.white;
    private Color mGridColor = Color.gray;
    private boolean mAutoScroll = true;
    
    public DefaultSettings(final IContext context)
    {
        this.mContext = context;
    }

    
    public TemperatureUnit getUnit()
    {
        return this.mUnit;
    }

    
    public Temperature getHighAlarm()
    {
        return this.mHighAlarm;
    }

    
    public Temperature getLowAlarm()
    {
        return this.mLowAlarm;
    }

    
    public SampleRate getSampleRate()
    {
        return this.mSampleRate;
    }

    
    public boolean autoScroll()
    {
        return this.mAutoScroll;
    }

    
    public int getBufferCap()
    {
        return this.mBufferCap;
    }


    public void setLowAlarm(Temperature temperature)
    {
        if( temperature!=null ){
            this.mLowAlarm = temperature;
        }
    }


    public void setHighAlarm(Temperature temperature)
    {
        if( temperature!=null ){
            this.mHighAlarm = temperature;
        }
    }


    public void setUnit(TemperatureUnit unit)
    {
        if( unit!=null){
            this.mUnit = unit;
        }
    }


    public void setSampleRate(SampleRate rate)
    {
        if(rate!=null){
            this.mSampleRate = rate;
        }
    }


    @Override
    public void copyFrom(IDocSettings settings)
    {
        this.setUnit(settings.getUnit());
        this.setHighAlarm(settings.getHighAlarm());
        this.setLowAlarm(settings.getLowAlarm());
        this.setSampleRate(settings.getSampleRate());
    }

}
