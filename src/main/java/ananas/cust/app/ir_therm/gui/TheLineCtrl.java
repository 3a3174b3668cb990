/*
 * Connects the main frame's chart widgets to one line model and drives its scrolling. _init builds
 * a single TheLineModel on the data center and hands it to the line view, both rulers and the
 * corner, so all four read the same state. Each of the two scroll bars gets a 0 to 1000 range
 * model. Moving a bar turns its position into a fractional offset on the model's time bar or value
 * bar and then dispatches a settings ModelChangedEvent through the model.
 */
package ananas.cust.app.ir_therm.gui;

import ananas.cust.app.ir_therm.core.IDataCenter;
import ananas.cust.app.ir_therm.event.ModelChangedEvent;
import ananas.cust.app.ir_therm.gui.widget.LineView;
import ananas.cust.app.ir_therm.gui.widget.LineViewCorner;
import ananas.cust.app.ir_therm.gui.widget.TimeRuler;
import ananas.cust.app.ir_therm.gui.widget.ValueRuler;
import ananas.cust.app.ir_therm.gui.widget.line.ILineModel;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.BoundedRangeModel;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JScrollBar;

public class TheLineCtrl {

    private final IMainFrame mFrame;
    /**
     * The same model the widgets hold; _modelToView dispatches its change events.
     */
    private final ILineModel mLineModel;

    public TheLineCtrl(IMainFrame frame) {
        mFrame = frame;
        mLineModel = this._init();
    }

    private ILineModel _init() {

        IDataCenter dc = mFrame.getDataCenter();
        LineView lv = mFrame.getLineView();
        TimeRuler tr = mFrame.getTimeRuler();
        ValueRuler vr = mFrame.getValueRuler();
        LineViewCorner lvc = mFrame.getLineViewCorner();

        ILineModel model = new TheLineModel(dc);
        lv.setModel(model);
        tr.setModel(model);
        vr.setModel(model);
        lvc.setModel(model);

        JScrollBar tscroll = mFrame.getLineScrollBarT();
        JScrollBar vscroll = mFrame.getLineScrollBarV();

        this._listenVScroll(vscroll, model);
        this._listenTScroll(tscroll, model);

        return model;
    }

    private void _listenTScroll(JScrollBar tscroll, ILineModel model) {

        DefaultBoundedRangeModel brModel = new DefaultBoundedRangeModel();
        // Value 500, extent 100, minimum 0, maximum 1000, adjusting true: the thumb covers a tenth
        // of the track, and the value moves from 0 to 900.
        brModel.setRangeProperties(500, 100, 0, max_value, true);
        tscroll.setModel(brModel);
        tscroll.addAdjustmentListener(new AdjustmentListener() {

            @Override
            public void adjustmentValueChanged(AdjustmentEvent event) {
                BoundedRangeModel brm = tscroll.getModel();
                double max = brm.getMaximum();
                double min = brm.getMinimum();
                double ext = brm.getExtent();
                double value = brm.getValue();

                // The offset is the thumb position as a fraction of its travel, scaled by 1.001:
                // value 450 gives 450/900 = 0.5, then 0.5005, and value 900 gives 1.001.
                double off = (value) / (max - min - ext);
                off *= 1.001;

                model.getTimeBar().setOffset(off);
                // A settings change event makes the model's listeners redraw with the new offset.
                TheLineCtrl.this._modelToView();
            }
        });
    }

    protected void _modelToView() {
        this.mLineModel.dispatchEvent(new ModelChangedEvent(this, ModelChangedEvent.mask_settings));
    }

    private void _listenVScroll(JScrollBar vscroll, ILineModel model) {

        DefaultBoundedRangeModel brModel = new DefaultBoundedRangeModel();
        brModel.setRangeProperties(500, 100, 0, max_value, true);
        vscroll.setModel(brModel);
        vscroll.addAdjustmentListener(new AdjustmentListener() {

            @Override
            public void adjustmentValueChanged(AdjustmentEvent event) {
                BoundedRangeModel brm = vscroll.getModel();
                double max = brm.getMaximum();
                double min = brm.getMinimum();
                double ext = brm.getExtent();
                double value = brm.getValue();

                double off = (value) / (max - min - ext);
                off *= 1.001;

                // the value axis is inverted relative to the scroll bar
                off = 1.0 - off;

                // After the flip, value 0 gives an offset of 1.0 and value 900 gives 1.0 - 1.001 =
                // -0.001.
                model.getValueBar().setOffset(off);
                TheLineCtrl.this._modelToView();
            }
        });
    }

    /**
     * Maximum of both scroll ranges; with an extent of 100, the usable value range is 0 to 900.
     */
    final static int max_value = 1000;

}
