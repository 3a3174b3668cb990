/*
 * Draws a horizontal time axis with tick marks and time labels for a line model. setModel swaps
 * the model and moves this panel's listener from the old model to the new one, and any model event
 * schedules a repaint. Painting fills the background with the style color, draws a grid-colored
 * border along the top, and places ticks at multiples of the time bar's grid step across the
 * visible time range.
 */
package ananas.cust.app.ir_therm.gui.widget;

import ananas.cust.app.ir_therm.core.Timestamp;
import ananas.cust.app.ir_therm.core.Timezone;
import ananas.cust.app.ir_therm.event.IEvent;
import ananas.cust.app.ir_therm.event.IEventListener;
import ananas.cust.app.ir_therm.gui.widget.line.ILineModel;
import ananas.cust.app.ir_therm.gui.widget.line.ILineStyle;
import ananas.cust.app.ir_therm.gui.widget.line.ITimeBarModel;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseWheelEvent;

import javax.swing.JPanel;

public class TimeRuler extends JPanel implements IEventListener {

    private ILineModel mModel;

    public TimeRuler() {
        final long eventMask = 1531L;
        this.enableEvents(eventMask);
    }

    public void setModel(ILineModel model) {
        ILineModel old;
        // The old value is read and the new one written together under the lock; listener changes
        // run after it, outside the lock.
        synchronized (this) {
            old = this.mModel;
            this.mModel = model;
        }
        if (old != null) {
            old.removeListener(this);
        }
        if (model != null) {
            model.addListener(this);
        }
    }

    @Override
    public void paintComponent(Graphics g) {
        this._drawSelf(g);
    }

    private void _drawSelf(Graphics g) {
        final int w = this.getWidth();
        final int h = this.getHeight();
        // Read once into a local so a concurrent setModel cannot change the model partway through
        // a paint; with no model the panel is only filled black.
        final ILineModel model = this.mModel;
        if (model == null) {
            g.setColor(Color.black);
            g.fillRect(0, 0, w, h);
            return;
        }

        this._drawBackground(g, model, w, h);
        this._drawGrid(g, model, w, h);
    }

    private void _drawGrid(Graphics g, ILineModel model, int w, int h) {
        final ILineStyle style = model.getLineStyle();
        {
            final Color c = style.getGridColor();
            g.setColor(c);
            g.drawLine(0, 0, w, 0);
        }

        ITimeBarModel tbar = model.getTimeBar();
        // The times at both panel edges give the visible range; min and max keep it ordered even
        // if the mapping runs right to left.
        final long tBeg = tbar.mapXtoTime(0);
        final long tEnd = tbar.mapXtoTime(w);
        final long minT = Math.min(tBeg, tEnd);
        final long maxT = Math.max(tBeg, tEnd);
        final int textH = g.getFontMetrics().getHeight();
        final Timezone zone = tbar.getTimezone();

        long pos = tbar.getGridPos(minT);
        long step = tbar.getGridStep();
        // Starts at the grid multiple given by getGridPos and steps by the grid step; i caps the
        // loop at w ticks, so a tiny or zero step cannot stall painting.
        for (int i = w; pos < maxT && i > 0; i--, pos += step) {
            final int x = tbar.mapTimeToX(pos);
            final Timestamp time = tbar.wrapValue(pos);
            g.drawLine(x, 0, x, 5);
            String str = zone.format(time);

            // Text with a space after its first character is split there into two stacked lines;
            // otherwise one line is drawn, its baseline at 10 plus one text height.
            final int space = str.indexOf(' ');
            int y = 10;
            if (space > 0) {
                String strA = str.substring(0, space);
                String strB = str.substring(space + 1);
                y += textH;
                g.drawString(strA, x, y);
                y += textH;
                g.drawString(strB, x, y);
            } else {
                y += textH;
                g.drawString(str, x, y);
            }
        }
    }

    private void _drawBackground(Graphics g, ILineModel model, int w, int h) {

        final ILineStyle style = model.getLineStyle();
        {
            final Color c = style.getBackgroundColor();
            g.setColor(c);
            g.fillRect(0, 0, w, h);
        }
    }

    @Override
    public void onEvent(IEvent event) {
        // Asks Swing to repaint within 100 ms, so a burst of model events can collapse into fewer
        // paints.
        super.repaint(100);
    }

    @Override
    protected void processMouseWheelEvent(MouseWheelEvent e) {
        super.processMouseWheelEvent(e);
    }

}
