/*
 * Supplies the colours used to paint the line chart background, line, grid, high and low alarms,
 * and cursor.
 */
package ananas.cust.app.ir_therm.gui.widget.line;

import java.awt.Color;

public interface ILineStyle {

    public Color getBackgroundColor();

    public Color getLineColor();

    public Color getGridColor();

    public Color getAlarmColorH();

    public Color getAlarmColorL();

    public Color getCursorColor();
}
