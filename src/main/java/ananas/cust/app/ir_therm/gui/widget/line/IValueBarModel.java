/*
 * The value axis of the chart. It maps between values and y pixels over a height, holds the value
 * limits, scale and offset, supplies grid steps and positions, and wraps raw values as Temperature
 * in its TemperatureUnit.
 */
package ananas.cust.app.ir_therm.gui.widget.line;

import ananas.cust.app.ir_therm.core.Temperature;
import ananas.cust.app.ir_therm.core.TemperatureUnit;

public interface IValueBarModel {

    public int mapValueToY(double value);

    public double mapYtoValue(int y);


    public int height();

    public void setHeight(int height);

    public double valueMin();

    public double valueMax();

    public void setValueLimit(double min, double max);


    public TemperatureUnit getUnit();

    public double scale();

    public void setScale(double s);

    public double offset();

    public void setOffset(double o);

    public Temperature wrapValue(double value);

    public double getGridStep();

    public double getGridPos(double value);

}
