/*
 * Builds the main window from the MainFrame.xml layout, keeps references to its widgets, and turns
 * menu and toolbar commands into actions on a shared data center. The constructor loads the
 * layout, looks up widgets by id and gives the frame its icon. The response-chain hook then routes
 * each action command string through _processCommand to one private handler. Handlers read and
 * change state through mDataCenter, so setDataCenter must be called before any command arrives.
 * File commands share the home folder from getHomeDir and the save chooser in _askNewFile, and the
 * getters expose the widgets through IMainFrame.
 */
package ananas.cust.app.ir_therm.gui;

import ananas.cust.app.ir_therm.core.IColorStyle;
import ananas.cust.app.ir_therm.core.IDataBuffer;
import ananas.cust.app.ir_therm.core.IDataCenter;
import ananas.cust.app.ir_therm.core.IDocSettings;
import ananas.cust.app.ir_therm.core.IMainDoc;
import ananas.cust.app.ir_therm.core.IThermo;
import ananas.cust.app.ir_therm.core.TemperatureUnit;
import ananas.cust.app.ir_therm.core.Timestamp;
import ananas.cust.app.ir_therm.core.Timezone;
import ananas.cust.app.ir_therm.event.IEvent;
import ananas.cust.app.ir_therm.event.IEventListener;
import ananas.cust.app.ir_therm.event.ModelChangedEvent;
import ananas.cust.app.ir_therm.gui.print.PrintFactory;
import ananas.cust.app.ir_therm.gui.widget.ColorCombo;
import ananas.cust.app.ir_therm.gui.widget.LineView;
import ananas.cust.app.ir_therm.gui.widget.LineViewCorner;
import ananas.cust.app.ir_therm.gui.widget.TimeRuler;
import ananas.cust.app.ir_therm.gui.widget.ValueRuler;
import ananas.cust.app.ir_therm.gui.widget.line.ILineModel;
import ananas.cust.app.ir_therm.gui.widget.line.ITimeBarModel;
import ananas.cust.app.ir_therm.gui.widget.line.IValueBarModel;
import ananas.lib.blueprint2.awt.util.Awt_responseChainNode;
import ananas.lib.blueprint2.awt.util.IResponseChainNode;
import ananas.lib.blueprint2.dom.IDocument;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollBar;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.filechooser.FileFilter;

public class MainFrame extends Bp2Ctrl implements IMainFrame
{

    private JFrame mFrame; // root frame

    private JTextField mStartTime;

    private JTextField mEndTime;

    private JTextField mSaveName;

    private JTextField mHighAlarm;
    
    private ColorCombo mHighAlarmColor;

    private JTextField mLowAlarm;
    
    private ColorCombo mLowAlarmColor;

    private JComboBox mFileList;

    private JTextField mAverage;

    private JTextField mSampleRate;

    private JTextField mDataNum;

    private JTextField mMaxValue;

    private JTextField mMinValue;

    private JLabel mCurTemper;

    private ColorCombo mLineBgColor;
    
    private ColorCombo mLineFgColor;

    private JScrollBar mLineScrollHorz;

    private JScrollBar mLineScrollVert;

    private LineView mLineView;
    
    private LineViewCorner mLineViewCorner;

    private TimeRuler mRulerHorz;

    private ValueRuler mRulerVert;

    private JTable mDataTable;

    private JComponent mPrintView;
    
    private JCheckBoxMenuItem mMenuItemViewCursor;
    private JCheckBoxMenuItem mMenuItemViewGridX;
    private JCheckBoxMenuItem mMenuItemViewGridY;

    /**
     * Calls _loadXml first because it sets mFrame, which the icon step at the end needs. Each cast
     * throws ClassCastException if the layout gives an id to an object of a different type.
     */
    public MainFrame()
    {
        IDocument doc = this._loadXml();

        mStartTime = (JTextField) doc.findTargetById(R.id.start_time);
        mEndTime = (JTextField) doc.findTargetById(R.id.end_time);
        mSaveName = (JTextField) doc.findTargetById(R.id.save_name);
        mHighAlarm = (JTextField) doc.findTargetById(R.id.high_alarm);
        mLowAlarm = (JTextField) doc.findTargetById(R.id.low_alarm);
        mFileList = (JComboBox) doc.findTargetById(R.id.file_list);
        mAverage = (JTextField) doc.findTargetById(R.id.average);
        mDataNum = (JTextField) doc.findTargetById(R.id.data_no);
        mMaxValue = (JTextField) doc.findTargetById(R.id.max_value);
        mMinValue = (JTextField) doc.findTargetById(R.id.min_value);
        mCurTemper = (JLabel) doc.findTargetById(R.id.cur_temper);

        mLineBgColor = (ColorCombo) doc.findTargetById(R.id.line_bg_color);
        mLineFgColor = (ColorCombo) doc.findTargetById(R.id.line_fg_color);

        mLineView = (LineView) doc.findTargetById(R.id.line_view);
        mRulerHorz = (TimeRuler) doc.findTargetById(R.id.ruler_horz);
        mRulerVert = (ValueRuler) doc.findTargetById(R.id.ruler_vert);
        mDataTable = (JTable) doc.findTargetById(R.id.data_table);
        mSampleRate = (JTextField) doc.findTargetById(R.id.sample_rate);
        mPrintView = (JComponent) doc.findTargetById(R.id.the_print_view);

        // mConnStatus is final, so it has to be assigned here in the constructor; the two toolbar
        // buttons are only stored and handed out by getters.
        mConnStatus = (JLabel) doc.findTargetById(R.id.connection_status);
        mToolConn = (JButton) doc.findTargetById(R.id.tool_connect);
        mToolDiscon = (JButton) doc.findTargetById(R.id.tool_disconnect);

        mLineScrollVert = (JScrollBar) doc.findTargetById(R.id.line_scroll_vert);
        mLineScrollHorz = (JScrollBar) doc.findTargetById(R.id.line_scroll_horz);
        mLineViewCorner = (LineViewCorner) doc.findTargetById(R.id.line_view_corner);
        mHighAlarmColor = (ColorCombo) doc.findTargetById(R.id.high_alarm_color);
        mLowAlarmColor = (ColorCombo) doc.findTargetById(R.id.low_alarm_color);

        // The icon image is declared in the same layout document under its own id, so it is looked
        // up like the widgets.
        ImageIcon icon = (ImageIcon) doc.findTargetById(R.id.app_icon);
        mFrame.setIconImage(icon.getImage());
    }

    /**
     * Loads the layout, makes closing the frame end the JVM, and installs mRespChainHook on the
     * chain node so menu and toolbar actions reach _processCommand. mRespChainHook is a field
     * initialiser, so it already exists when the constructor body calls this; the same document is
     * returned for the constructor's remaining lookups.
     */
    private IDocument _loadXml()
    {
        IDocument doc = this.loadDocument(R.file.mainframe_xml);
        mFrame = (JFrame) doc.findTargetById(R.id.root);
        mFrame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        IResponseChainNode chainNode = (IResponseChainNode) doc.findTargetById(R.id.resp_chain_node_3);
        chainNode.setHook(mRespChainHook);

        mMenuItemViewCursor = (JCheckBoxMenuItem) doc.findTargetById(R.id.view_cursor_cross);
        mMenuItemViewGridX = (JCheckBoxMenuItem) doc.findTargetById(R.id.view_grid_x);
        mMenuItemViewGridY = (JCheckBoxMenuItem) doc.findTargetById(R.id.view_grid_y);
        
        return doc;
    }

    /**
     * Receives ActionEvents from the chain node and reports back whether the command text was
     * recognised.
     */
    final Awt_responseChainNode mRespChainHook = new Awt_responseChainNode() {
        @Override
        public boolean processEvent(ActionEvent e)
        {
            final String cmd = e.getActionCommand();
            return _processCommand(cmd + "");
        }
    };

    /**
     * Compares the command against each R.command constant in turn and runs the one matching
     * handler. Returns true once a handler has run, and false for null or for text that matches no
     * constant.
     */
    public boolean _processCommand(String cmd)
    {
        if (cmd == null)
            return false;
        if (cmd.equals(R.command.file_open)) {
            this._doFileOpen();
        } else if (cmd.equals(R.command.file_save)) {
            this._doFileSave();
        } else if (cmd.equals(R.command.file_save_as)) {
            this._doFileSaveAs();
        } else if (cmd.equals(R.command.file_print)) {
            this._doFilePrint();
        } else if (cmd.equals(R.command.file_exit)) {
            this._doFileExit();
        } else if (cmd.equals(R.command.view_zoom_cls)) {
            this._doZoomCls();
        } else if (cmd.equals(R.command.view_zoom_in)) {
            this._doZoomIn();
        } else if (cmd.equals(R.command.view_zoom_out)) {
            this._doZoomOut();
        } else if (cmd.equals(R.command.view_grid_x)) {
            this._doViewGridX();
        } else if (cmd.equals(R.command.view_grid_y)) {
            this._doViewGridY();
        } else if (cmd.equals(R.command.view_cursor_cross)) {
            this._doViewCursorCross();
        } else if (cmd.equals(R.command.view_change_unit)) {
            this._doViewChangeUnit();
        } else if (cmd.equals(R.command.ctrl_start)) {
            this._doStartRec();
        } else if (cmd.equals(R.command.ctrl_stop)) {
            this._doStopRec();
        } else if (cmd.equals(R.command.ctrl_connect)) {
            this._doConnect();
        } else if (cmd.equals(R.command.ctrl_disconnect)) {
            this._doDisconnect();
        } else if (cmd.equals(R.command.help_content)) {
            this._doHelpContent();
        } else if (cmd.equals(R.command.help_about)) {
            this._doHelpAbout();
        } else {
            return false;
        }
        return true;
    }


    /**
     * Loads a fresh copy of the about dialog on every call; because it is modal, setVisible does
     * not return until the user closes it.
     */
    private void _doHelpAbout()
    {
        final IDocument doc = this.loadDocument(R.file.aboutdialog_xml);
        final JDialog dlg = (JDialog) doc.findTargetById(R.id.root);
        dlg.setResizable(false);
        dlg.setModal(true);
        dlg.setVisible(true);
    }

    /**
     * Showing help is left entirely to the thermometer object held by the data center.
     */
    private void _doHelpContent() {
        IThermo thermo = mDataCenter.getThermo();
        thermo.openHelpContent();
    }

    /**
     * Cycles the unit: null or any unit other than unit_c becomes unit_c, and unit_c becomes
     * unit_f, so repeated calls alternate between the two.
     */
    private void _doViewChangeUnit()
    {
        final IDataCenter dc = mDataCenter;
        TemperatureUnit unit = dc.getUnit();
        if (unit == null) {
            unit = TemperatureUnit.unit_c;
        } else if (unit.equals(TemperatureUnit.unit_c)) {
            unit = TemperatureUnit.unit_f;
        } else {
            unit = TemperatureUnit.unit_c;
        }
        dc.setUnit(unit);
    }

    /**
     * Only flips the flag in the shared colour style; the matching check box item is not changed
     * here.
     */
    private void _doViewCursorCross()
    {
        IColorStyle cs = mDataCenter.getColorStyle();
        cs.setVisibleCursorCross(!cs.isVisibleCursorCross());
    }

    /**
     * Same pattern as _doViewCursorCross, for the Y grid flag.
     */
    private void _doViewGridY()
    {
        IColorStyle cs = mDataCenter.getColorStyle();
        cs.setVisibleGridY(!cs.isVisibleGridY());
    }

    /**
     * Same pattern as _doViewCursorCross, for the X grid flag.
     */
    private void _doViewGridX()
    {
        IColorStyle cs = mDataCenter.getColorStyle();
        cs.setVisibleGridX(!cs.isVisibleGridX());
    }

    /**
     * Starts the thermometer; setDataCenter makes the same start call once when the data center is
     * attached.
     */
    private void _doConnect()
    {
        IThermo thermo = mDataCenter.getThermo();
        thermo.start();
    }

    private void _doDisconnect()
    {
        IThermo thermo = mDataCenter.getThermo();
        thermo.stop();
    }

    /**
     * Returns the ir-thermo folder under the user.home property; it is not created here,
     * _askNewFile creates it with mkdirs.
     */
    public File getHomeDir()
    {
        String base = System.getProperty("user.home");
        File dir = new File(base , "ir-thermo");
        return dir;
    }

    /**
     * Prints whatever component the layout registered as the_print_view, through the shared
     * PrintFactory instance.
     */
    private void _doFilePrint()
    {
        JComponent comp = mPrintView;
        PrintFactory.getInstance().printJComponent(comp);
    }

    /**
     * onClose runs before System.exit so the data center gets its chance to finish; the exit ends
     * the JVM, so nothing runs after it.
     */
    private void _doFileExit()
    {
        IDataCenter dc = this.mDataCenter;
        dc.onClose();
        System.exit(0);
    }

    /**
     * Copies the open document, settings and every part's samples in order, to a new .irt file
     * and shows the copy.
     */
    private void _doFileSaveAs()
    {
        File file = this._askNewFile();
        if (file == null) {
            return; // cancel
        }
        // The new document is made writable so the copied samples can be saved, and the source
        // stays the current main document until the last step.
        IDataCenter dc = this.getDataCenter();
        IMainDoc src = dc.getMainDoc();
        IMainDoc md = dc.newDoc(file);
        md.setReadonly(false);
        md.getSettings().copyFrom(src.getSettings());
        // The loop expects the new document to start with one part, so addSubDoc runs only from
        // the second source part on; that keeps part i of the copy paired with part i of the
        // source, which getLastDataBuffer then returns.
        for (int i = 0; i < src.countSubDoc(); i++) {
            if (i > 0) {
                md.addSubDoc();
            }
            IDataBuffer from = dc.bufferForDoc(src.getSubDoc(i));
            IDataBuffer to = md.getLastDataBuffer();
            for (int k = 0; k < from.count(); k++) {
                to.append(from.get(k));
            }
        }
        // Saved before it becomes the main document, so the document shown after this call is
        // already written to the chosen file.
        md.save();
        dc.setMainDoc(md);
    }

    private void _doFileSave()
    {
        // Saves only the data center's current buffer, not the whole main document with its other
        // parts.
        IDataBuffer buff = mDataCenter.getCurrentBuffer();
        buff.save();
    }

    /**
     * Built on the first open and then reused, so later opens start in the folder the user last
     * browsed.
     */
    private JFileChooser mFileOpenDialog;

    private void _doFileOpen()
    {
        JFileChooser fc = mFileOpenDialog;
        if (fc == null) {
            fc = new JFileChooser();
            fc.setCurrentDirectory(this.getHomeDir());
            // Shows folders and files ending in .irt, but hides folders whose lowercased name
            // contains ".irt."; for example a folder "log.irt.old" is hidden while "log" is shown.
            final FileFilter ff = new FileFilter() {
                @Override
                public boolean accept(File file)
                {
                    String s = file.getName().toLowerCase();
                    if (file.isDirectory()) {
                        return !s.contains(".irt.");
                    } else {
                        return s.endsWith(".irt");
                    }
                }

                @Override
                public String getDescription()
                {
                    return "*.irt";
                }
            };
            fc.setFileFilter(ff);
            mFileOpenDialog = fc;
        }
        int rlt = fc.showOpenDialog(mFrame);
        // Cancel and error both return with nothing opened.
        if (rlt != JFileChooser.APPROVE_OPTION) {
            return; // cancel
        }
        File file = fc.getSelectedFile();
        System.out.println("open : " + file);
        IDataCenter dc = this.getDataCenter();
        // The file is opened read-only, and setMainDoc runs only after load succeeds, so a failed
        // open shows a message and leaves the current document in place.
        IMainDoc md = dc.newDoc(file);
        md.setReadonly(true);
        if (!md.load()) {
            String msg = "cannot open the file \n " + file;
            JOptionPane.showMessageDialog(mFrame, msg);
            return;
        }
        dc.setMainDoc(md);
    }

    /**
     * Halves both the value and the time scale, for example 4.0 becomes 2.0, then dispatches a
     * data-update event so the model's listeners learn of the change.
     */
    private void _doZoomOut()
    {
        LineView lv = this.getLineView();
        ILineModel model = lv.getModel();
        IValueBarModel vbar = model.getValueBar();
        ITimeBarModel tbar = model.getTimeBar();
        vbar.setScale(vbar.scale() * 0.5);
        tbar.setScale(tbar.scale() * 0.5);
        model.dispatchEvent(new ModelChangedEvent(model, ModelChangedEvent.mask_data_update));
    }

    /**
     * Doubles both scales; multiplying by 2.0 and by 0.5 is exact in binary floating point, so
     * zooming in after zooming out gives back the same scale.
     */
    private void _doZoomIn()
    {
        LineView lv = this.getLineView();
        ILineModel model = lv.getModel();
        IValueBarModel vbar = model.getValueBar();
        ITimeBarModel tbar = model.getTimeBar();
        vbar.setScale(vbar.scale() * 2.0);
        tbar.setScale(tbar.scale() * 2.0);
        model.dispatchEvent(new ModelChangedEvent(model, ModelChangedEvent.mask_data_update));
    }

    /**
     * Lets the model choose its own scales with doAutoZoom, then notifies listeners the same way
     * the manual zoom commands do.
     */
    private void _doZoomCls()
    {
        LineView lv = this.getLineView();
        ILineModel model = lv.getModel();
        model.doAutoZoom();
        model.dispatchEvent(new ModelChangedEvent(model, ModelChangedEvent.mask_data_update));
    }

    private void _doStopRec()
    {
        // Does nothing when no main document is set.
        IDataCenter dc = this.getDataCenter();
        IMainDoc md = dc.getMainDoc();
        if (md != null) {
            md.stop();
        }
    }

    /**
     * Shows the recording dialog over the main frame, asks for a new file, then creates a writable
     * document with the chosen alarm, unit and sample-rate settings and starts recording on it.
     * Cancelling either the dialog or the file chooser leaves everything unchanged.
     */
    private void _doStartRec()
    {
        StartRecDialogCtrl dlgctrl = new StartRecDialogCtrl();
        final JDialog dlg = dlgctrl.getDialog();

        // Centres the dialog on the frame with integer division: a frame at x 100 with width 800
        // and a dialog 400 wide gives x = 100 + (800 - 400) / 2 = 300. A dialog larger than the
        // frame ends up left of or above it.
        Rectangle dlgBounds = dlg.getBounds();
        Rectangle frameBounds = mFrame.getBounds();
        dlg.setBounds(frameBounds.x + (frameBounds.width - dlgBounds.width) / 2, 
                frameBounds.y + (frameBounds.height - dlgBounds.height) / 2, 
                dlgBounds.width, dlgBounds.height);
        dlgctrl.doModal();
        StartRecDialogCtrl.Settings sett = dlgctrl.settings;
        // Settings are read after doModal returns. A false isok means the user cancelled.
        if (!sett.isok) {
            return;
        }

        File file2 = this._askNewFile();
        if (file2 == null) {
            return; // cancel
        }
        System.out.println("save to : " + file2);

        // The settings are filled in before setMainDoc and start, so recording begins with them
        // already in place.
        IDataCenter dc = this.getDataCenter();
        IMainDoc md = dc.newDoc(file2);
        md.setReadonly(false);
        IDocSettings set2 = md.getSettings();
        set2.setHighAlarm(sett.highAlarm);
        set2.setLowAlarm(sett.lowAlarm);
        set2.setUnit(sett.unit);
        set2.setSampleRate(sett.sampleRate);
        dc.setMainDoc(md);
        md.start();
    }

    /**
     * Asks for a new .irt file, proposing a name made from the current time in the home folder.
     * Returns null when the user cancels.
     */
    private File _askNewFile()
    {
        // gen save filename
        Timezone zone = Timezone.getLocalZone();
        // The proposed name is the local time text run through _normalFilename and placed in the
        // home folder; mkdirs creates that folder if it is missing.
        Timestamp time = Timestamp.getTimestamp(System.currentTimeMillis());
        String timeStr = zone.format(time);
        File dir = this.getHomeDir();
        String filename = this._normalFilename("irth&" + timeStr + ".irt");
        File file0 = new File(dir, filename);
        file0.getParentFile().mkdirs();
        File file2 = null;
        // Repeats until the user picks a file that does not exist yet, or cancels. An existing
        // file is refused with a message, and the chooser reopens with the proposed name again.
        do {
            // The save chooser is built once and kept in mFileSaveDialog; unlike the open filter,
            // this one shows every folder.
            JFileChooser fc = mFileSaveDialog;
            if (fc == null) {
                final FileFilter ff = new FileFilter() {
                    @Override
                    public boolean accept(File f)
                    {
                        String str = f.getName().toLowerCase();
                        if (f.isDirectory()) {
                            return true;
                        } else {
                            return str.endsWith(".irt");
                        }
                    }

                    @Override
                    public String getDescription()
                    {
                        return "*.irt";
                    }
                };
                fc = new JFileChooser();
                fc.setFileFilter(ff);
                mFileSaveDialog = fc;
            }
            fc.setSelectedFile(file0);
            int rlt = fc.showSaveDialog(mFrame);
            if (rlt != JFileChooser.APPROVE_OPTION) {
                return null; // cancel
            }
            file2 = fc.getSelectedFile();
            if (file2.exists()) {
                file2 = null;
                String msg = "The file is existed, please select another one.";
                JOptionPane.showMessageDialog(mFrame, msg);
            }
        } while (file2 == null);
        return file2;
    }

    /**
     * Maps each character separately: ASCII digits and letters are kept, ':' and '-' become '-',
     * '.' stays, and anything else, including spaces and '&', becomes '_'. For example "irth&12:30
     * a.irt" becomes "irth_12-30_a.irt". The result has the same length as the input.
     */
    private String _normalFilename(String string)
    {
        final StringBuilder sb = new StringBuilder();
        char[] chs = string.toCharArray();
        for (final char ch : chs) {
            char ch2 = '_';
            switch (ch) {
            case ':':
            case '-':
                ch2 = '-';
                break;
            case '.':
                ch2 = '.';
                break;
            default:
                if ('0' <= ch && ch <= '9') {
                    ch2 = ch;
                } else if ('a' <= ch && ch <= 'z') {
                    ch2 = ch;
                } else if ('A' <= ch && ch <= 'Z') {
                    ch2 = ch;
                }
            }
            sb.append(ch2);
        }
        return sb.toString();
    }

    /**
     * Set by setDataCenter; every handler that reads it needs that call to have happened first.
     */
    private IDataCenter mDataCenter;

    private final JLabel mConnStatus;

    /**
     * Built lazily by _askNewFile and shared by save-as and start-recording.
     */
    private JFileChooser mFileSaveDialog;

    private JButton mToolConn;

    private JButton mToolDiscon;

    @Override
    public void show()
    {
        mFrame.setVisible(true);
    }

    /**
     * Stores the data center and starts its thermometer at once, so the device is started as soon
     * as the frame is wired up.
     */
    @Override
    public void setDataCenter(final IDataCenter dc)
    {
        mDataCenter = dc;
        dc.getEventDispatcher().addListener(new IEventListener() {
            @Override
            public void onEvent(IEvent event)
            {
            }
        });
        dc.getThermo().start();
    }

    @Override
    public IDataCenter getDataCenter()
    {
        return mDataCenter;
    }

    /**
     * Returns the label looked up under cur_temper.
     */
    @Override
    public JLabel getCurrentTempe()
    {
        return mCurTemper;
    }

    @Override
    public JTable getDataTable()
    {
        return mDataTable;
    }

    /**
     * Returns the combo box looked up under file_list.
     */
    @Override
    public JComboBox getSubList()
    {
        return mFileList;
    }

    @Override
    public LineView getLineView()
    {
        return mLineView;
    }

    @Override
    public ValueRuler getValueRuler()
    {
        return mRulerVert;
    }

    @Override
    public TimeRuler getTimeRuler()
    {
        return mRulerHorz;
    }
    
    @Override
    public LineViewCorner getLineViewCorner()
    {
        return mLineViewCorner;
    }

    @Override
    public JTextField getStartTime()
    {
        return mStartTime;
    }

    @Override
    public JTextField getEndTime()
    {
        return mEndTime;
    }

    @Override
    public JTextField getMinValue()
    {
        return mMinValue;
    }

    /**
     * Returns the field looked up under data_no.
     */
    @Override
    public JTextField getDataNumber()
    {
        return mDataNum;
    }

    @Override
    public JTextField getAverage()
    {
        return mAverage;
    }

    @Override
    public JTextField getMaxValue()
    {
        return mMaxValue;
    }

    /**
     * Returns the field looked up under save_name.
     */
    @Override
    public JTextField getMainFileName()
    {
        return mSaveName;
    }

    @Override
    public JTextField getLowAlarm()
    {
        return mLowAlarm;
    }

    @Override
    public JTextField getHighAlarm()
    {
        return mHighAlarm;
    }

    @Override
    public JTextField getSampleRate()
    {
        return mSampleRate;
    }

    @Override
    public ColorCombo getAlarmHighColor()
    {
        return mHighAlarmColor;
    }

    @Override
    public ColorCombo getAlarmLowColor()
    {
        return mLowAlarmColor;
    }

    @Override
    public ColorCombo getFgColor()
    {
        return mLineFgColor;
    }

    @Override
    public ColorCombo getBgColor()
    {
        return mLineBgColor;
    }

    @Override
    public JFrame getFrame()
    {
        return mFrame;
    }

    /**
     * V is the bar looked up under line_scroll_vert.
     */
    @Override
    public JScrollBar getLineScrollBarV()
    {
        return mLineScrollVert;
    }

    /**
     * T is the bar looked up under line_scroll_horz.
     */
    @Override
    public JScrollBar getLineScrollBarT()
    {
        return mLineScrollHorz;
    }

    @Override
    public JLabel getConnectionStatus()
    {
        return mConnStatus;
    }

    @Override
    public JButton getToolConnect()
    {
        return mToolConn;
    }

    @Override
    public JButton getToolDisconnect()
    {
        return mToolDiscon;
    }

    /**
     * Returns the menu item looked up under view_cursor_cross.
     */
    @Override
    public JCheckBoxMenuItem getMenuItemViewCross()
    {
        return mMenuItemViewCursor;
    }
    
    @Override
    public JCheckBoxMenuItem getMenuItemViewGridX()
    {
        return mMenuItemViewGridX;
    }
    
    @Override
    public JCheckBoxMenuItem getMenuItemViewGridY()
    {
        return mMenuItemViewGridY;
    }

}
