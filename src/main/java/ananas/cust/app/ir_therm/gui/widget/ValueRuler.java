/*
 * Draws a vertical value axis, the counterpart of TimeRuler for the model's value bar. It uses the
 * same model swap and repaint-on-event pattern and fills the style background. It then draws a
 * grid-colored border down the right edge, and at each grid multiple in the visible value range it
 * draws a short tick inward from that edge and the wrapped value's text at x 5.
 */
package ananas.cust.app.ir_therm.gui.widget;

import ananas.cust.app.ir_therm.core.Temperature;
import ananas.cust.app.ir_therm.event.IEvent;
import ananas.cust.app.ir_therm.event.IEventListener;
import ananas.cust.app.ir_therm.gui.widget.line.ILineModel;
import ananas.cust.app.ir_therm.gui.widget.line.ILineStyle;
import ananas.cust.app.ir_therm.gui.widget.line.IValueBarModel;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

public class ValueRuler extends JPanel implements IEventListener {

    private ILineModel mModel;

    public void setModel(ILineModel model) {
        ILineModel old;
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
            g.drawLine(w - 1, 0, w - 1, h);
        }

        IValueBarModel vbar = model.getValueBar();
        // The values at the top and bottom rows give the visible range; the value bar puts larger
        // values at smaller y, so min and max reorder them.
        final double vBeg = vbar.mapYtoValue(0);
        final double vEnd = vbar.mapYtoValue(h);
        final double minV = Math.min(vBeg, vEnd);
        final double maxV = Math.max(vBeg, vEnd);

        double pos = vbar.getGridPos(minV);
        double step = vbar.getGridStep();
        // i caps the loop at h ticks, which guards against a tiny or zero step; each label's
        // baseline sits on its tick's y.
        for (int i = h; pos < maxV && i > 0; i--, pos += step) {
            final int y = vbar.mapValueToY(pos);
            final Temperature valW = vbar.wrapValue(pos);
            g.drawLine(w - 1, y, w - 5, y);
            String str = valW.toString();
            g.drawString(str, 5, y);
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
        super.repaint(100);
    }

}
