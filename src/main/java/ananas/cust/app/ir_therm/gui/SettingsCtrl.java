/*
 * Keeps the main frame's settings panel in step with the data center in both directions. The
 * constructor takes the frame's text fields, combos and view menu items, subscribes to the data
 * center's event dispatcher, and wires the sub-document combo and the four color combos. User
 * picks flow one way: a color choice writes straight into the data center's color style, and a
 * sub-document choice sets the current sub-document. Model changes flow back through _doUpdate,
 * which rewrites the widgets from the main document's settings and the color style when a settings
 * or data-reset event arrives.
 */
package ananas.cust.app.ir_therm.gui;

import ananas.cust.app.ir_therm.core.IColorStyle;
import ananas.cust.app.ir_therm.core.IDataCenter;
import ananas.cust.app.ir_therm.core.IDocSettings;
import ananas.cust.app.ir_therm.core.IMainDoc;
import ananas.cust.app.ir_therm.core.ISubDoc;
import ananas.cust.app.ir_therm.core.SampleRate;
import ananas.cust.app.ir_therm.core.Temperature;
import ananas.cust.app.ir_therm.core.TemperatureUnit;
import ananas.cust.app.ir_therm.event.IEvent;
import ananas.cust.app.ir_therm.event.IEventListener;
import ananas.cust.app.ir_therm.event.ModelChangedEvent;
import ananas.cust.app.ir_therm.gui.widget.ColorCombo;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTextField;

public class SettingsCtrl {

    private final JTextField mLowAlarm;
    private final JTextField mHighAlarm;
    private final JTextField mSampleRate;
    private final JTextField mMainFileName;
    private final JComboBox mSubDocList;
    private final ColorCombo mColorBg;
    private final ColorCombo mColorAlarmH;
    private final ColorCombo mColorFg;
    private final ColorCombo mColorAlarmL;

    private final JCheckBoxMenuItem mMenuItemViewCross;
    private final JCheckBoxMenuItem mMenuItemViewGridX;
    private final JCheckBoxMenuItem mMenuItemViewGridY;

    /**
     * Source of every widget and of the data center; the handlers call getDataCenter() on each
     * event instead of caching the result.
     */
    private final IMainFrame mFrame;

    public SettingsCtrl(IMainFrame frame) {
        mFrame = frame;
        mLowAlarm = frame.getLowAlarm();
        mHighAlarm = frame.getHighAlarm();
        mSampleRate = frame.getSampleRate();
        mMainFileName = frame.getMainFileName();
        mSubDocList = frame.getSubList();
        mColorBg = frame.getBgColor();
        mColorFg = frame.getFgColor();
        mColorAlarmH = frame.getAlarmHighColor();
        mColorAlarmL = frame.getAlarmLowColor();
        mMenuItemViewCross = frame.getMenuItemViewCross();
        mMenuItemViewGridX = frame.getMenuItemViewGridX();
        mMenuItemViewGridY = frame.getMenuItemViewGridY();
        // No update is forced here, so the widgets keep whatever the frame gave them until the
        // first settings or data-reset event.
        this._listen(frame.getDataCenter());
        this._initSubDocList(mSubDocList);

        this._initColorBg(mColorBg);
        this._initColorFg(mColorFg);
        this._initColorAlarmH(mColorAlarmH);
        this._initColorAlarmL(mColorAlarmL);
    }

    /**
     * Each color combo writes its choice into the data center's color style; this one sets the
     * low-alarm color, and the other three _initColor methods differ only in the setter they call.
     */
    private void _initColorAlarmL(ColorCombo cc) {
        cc.setColorListener(new ColorCombo.ColorListener() {

            @Override
            public void onColorChanged(Color color) {
                IDataCenter dc = mFrame.getDataCenter();
                dc.getColorStyle().setLowAlarmColor(color);
            }
        });
    }

    private void _initColorAlarmH(ColorCombo cc) {
        cc.setColorListener(new ColorCombo.ColorListener() {

            @Override
            public void onColorChanged(Color color) {
                IDataCenter dc = mFrame.getDataCenter();
                dc.getColorStyle().setHighAlarmColor(color);
            }
        });
    }

    private void _initColorFg(ColorCombo cc) {
        cc.setColorListener(new ColorCombo.ColorListener() {

            @Override
            public void onColorChanged(Color color) {
                IDataCenter dc = mFrame.getDataCenter();
                dc.getColorStyle().setLineFgColor(color);
            }
        });
    }

    private void _initColorBg(ColorCombo cc) {
        cc.setColorListener(new ColorCombo.ColorListener() {

            @Override
            public void onColorChanged(Color color) {
                IDataCenter dc = mFrame.getDataCenter();
                dc.getColorStyle().setLineBgColor(color);
            }
        });
    }

    private void _initSubDocList(JComboBox cbox) {
        // The renderer shows each sub-document by its file name, and every action event the combo
        // fires is routed to _onSubDocSelected.
        cbox.setRenderer(new MySubListRenderer());
        cbox.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent event) {
                SettingsCtrl.this._onSubDocSelected();
            }
        });
    }

    /**
     * Items that are not ISubDoc, including null from an empty list, are ignored, so an empty
     * combo never clears the current sub-document.
     */
    protected void _onSubDocSelected() {
        JComboBox cbox = this.mSubDocList;
        Object item = cbox.getSelectedItem();
        if (item instanceof ISubDoc) {
            ISubDoc sd = (ISubDoc) item;
            mFrame.getDataCenter().setCurrentSubDoc(sd);
            System.out.println(this + "._onSubDocSelected()");
        }
    }

    private void _listen(IDataCenter dc) {
        dc.getEventDispatcher().addListener(new IEventListener() {

            @Override
            public void onEvent(IEvent event) {
                if (event instanceof ModelChangedEvent) {
                    ModelChangedEvent e = (ModelChangedEvent) event;
                    // A zero mask carries no change bits, so nothing is refreshed.
                    if (e.mask == 0) {
                        return;
                    }
                    // settings and data-reset changes both require a refresh
                    if ((e.mask & ModelChangedEvent.mask_settings) != 0) {
                        SettingsCtrl.this._doUpdate();
                    } else if ((e.mask & ModelChangedEvent.mask_data_reset) != 0) {
                        SettingsCtrl.this._doUpdate();
                    }
                }
            }
        });
    }

    /**
     * Without a main document it returns before touching any widget, so the panel keeps its
     * previous contents. The alarm thresholds are passed through the data center's current unit
     * before being shown.
     */
    protected void _doUpdate() {

        IDataCenter dc = mFrame.getDataCenter();
        TemperatureUnit unit = dc.getUnit();
        IMainDoc md = dc.getMainDoc();
        if (md == null) {
            return;
        }
        IColorStyle cs = dc.getColorStyle();

        // main setting
        IDocSettings settings = md.getSettings();
        File file = md.getFile();
        mMainFileName.setText(file.getName());
        SampleRate rate = settings.getSampleRate();
        this.mSampleRate.setText("" + rate);
        Temperature alarmH = settings.getHighAlarm();
        alarmH = unit.convert(alarmH);
        this.mHighAlarm.setText(alarmH.toString());
        this.mColorAlarmH.setColor(cs.getHighAlarmColor());
        Temperature alarmL = settings.getLowAlarm();
        alarmL = unit.convert(alarmL);
        this.mLowAlarm.setText(alarmL.toString());
        this.mColorAlarmL.setColor(cs.getLowAlarmColor());

        // sub doc list
        ISubDoc csd = dc.getCurrentSubDoc();
        // The combo model is rebuilt from scratch on every update.
        this._loadSubFileList(csd);

        // line view setting
        mColorBg.setColor(cs.getLineBgColor());
        mColorFg.setColor(cs.getLineFgColor());
        mMenuItemViewCross.setSelected(cs.isVisibleCursorCross());
        mMenuItemViewGridX.setSelected(cs.isVisibleGridX());
        mMenuItemViewGridY.setSelected(cs.isVisibleGridY());
    }

    /**
     * Builds a model listing every sub-document of curSub's main document in index order, with
     * curSub selected; a null curSub installs an empty list. The selection is set while the new
     * model is still detached, so the combo hears none of the additions or the selection change,
     * only the final model swap.
     */
    private void _loadSubFileList(ISubDoc curSub) {

        if (curSub == null) {
            this.mSubDocList.setModel(new DefaultComboBoxModel());
            return;
        }

        // The list comes from curSub's own main document, not from the data center's main
        // document.
        IMainDoc md = curSub.getMainDocument();
        DefaultComboBoxModel model = new DefaultComboBoxModel();

        int cnt = md.countSubDoc();
        for (int i = 0; i < cnt; i++) {
            ISubDoc sd = md.getSubDoc(i);
            model.addElement(sd);
        }
        model.setSelectedItem(curSub);
        this.mSubDocList.setModel(model);
    }

    /**
     * Replaces a sub-document with its file name before the default renderer draws it; other
     * values, such as null for no selection, pass through unchanged.
     */
    class MySubListRenderer extends DefaultListCellRenderer {

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                boolean cellHasFocus) {

            if (value instanceof ISubDoc) {
                ISubDoc sd = (ISubDoc) value;
                String name = sd.getFile().getName();
                value = name;
            }
            return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        }

    }

}
