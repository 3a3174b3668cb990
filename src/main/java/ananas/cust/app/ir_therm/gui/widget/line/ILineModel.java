/*
 * Data source for the line chart widget. It provides style, time and value axes, levels and node
 * lookup, the grid, cursor and alarm settings, and an auto-zoom request, and it dispatches events
 * through IEventDispatcher2.
 */
package ananas.cust.app.ir_therm.gui.widget.line;

import ananas.cust.app.ir_therm.event.IEventDispatcher2;

public interface ILineModel extends IEventDispatcher2 {


    public ILineStyle getLineStyle();


    public ITimeBarModel getTimeBar();

    public IValueBarModel getValueBar();

    public ILineLevelSet getLineLevelSet();


    public ILineLevel findViewRange(long tmin, long tmax, int width);

    public ILineNode findNode(long timeInMs);

    public boolean isGridVisibleX();

    public boolean isGridVisibleY();

    public boolean isCursorCrossVisible();


    public boolean isAlarmVisible();

    public double getHighAlarmValue();

    public double getLowAlarmValue();


    public void doAutoZoom();
}
