/*
 * The time axis of the chart. It maps between times and x pixels over a width, holds the time
 * limits, scale and offset, supplies grid steps and positions, and wraps raw times as Timestamp in
 * its Timezone.
 */
package ananas.cust.app.ir_therm.gui.widget.line;

import ananas.cust.app.ir_therm.core.Timestamp;
import ananas.cust.app.ir_therm.core.Timezone;

public interface ITimeBarModel {



    public int mapTimeToX(long time);

    public long mapXtoTime(int x);


    public int width();

    public long timeMin();

    public long timeMax();
    public Timezone getTimezone();

    public void setTimeLimit(long min, long max);

    public void setWidth(int width);

    public double scale();

    public void setScale(double s);

    public double offset();

    public void setOffset(double o);

    public Timestamp wrapValue(long time);

    public long getGridStep();

    public long getGridPos(long time);

}
