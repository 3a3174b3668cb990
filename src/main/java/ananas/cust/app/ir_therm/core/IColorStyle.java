/*
 * Declares the chart's grid and cursor visibility and its grid, alarm and line colours, with a
 * copyFrom method to take over another style's settings.
 */
package ananas.cust.app.ir_therm.core;

import java.awt.Color;

public interface IColorStyle
{
	boolean isVisibleGridX();
	boolean isVisibleGridY();
	boolean isVisibleCursorCross();

	Color getGridColor();
	Color getHighAlarmColor();
	Color getLowAlarmColor();
	Color getLineBgColor();
	Color getLineFgColor();
	
	void copyFrom(IColorStyle style);
	
	void setLineBgColor(Color c);
	void setLineFgColor(Color c);
	void setHighAlarmColor(Color c);
	void setLowAlarmColor(Color c);
	
	void setVisibleGridX(boolean enable);
	void setVisibleGridY(boolean enable);
	void setVisibleCursorCross(boolean enable);
}
