/*
 * Describes the main window as a set of Swing widget getters plus a data-center slot, so
 * controllers can pull the widgets they drive and attach behaviour without knowing how the window
 * is built. MainCtrl creates the frame and calls setDataCenter, and only then builds the
 * controllers that read getDataCenter back. The data center must therefore be set before any
 * controller is constructed.
 */
package ananas.cust.app.ir_therm.gui;

import ananas.cust.app.ir_therm.core.IDataCenter;
import ananas.cust.app.ir_therm.gui.widget.ColorCombo;
import ananas.cust.app.ir_therm.gui.widget.LineView;
import ananas.cust.app.ir_therm.gui.widget.LineViewCorner;
import ananas.cust.app.ir_therm.gui.widget.TimeRuler;
import ananas.cust.app.ir_therm.gui.widget.ValueRuler;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollBar;
import javax.swing.JTable;
import javax.swing.JTextField;

public interface IMainFrame
{

    /**
     * Must be called before InfoCtrl is built, because its constructor registers a listener on the
     * returned data center at once.
     */
    public void setDataCenter(IDataCenter dc) ;
    public IDataCenter getDataCenter() ;

    public void show();
    
    /**
     * MainCtrl writes the current reading here, converted to the data-center unit, or three dashes
     * when the reading is below the no-value threshold.
     */
    public JLabel getCurrentTempe();

    public LineView getLineView();

    public LineViewCorner getLineViewCorner(); 
    
    public ValueRuler getValueRuler();

    public TimeRuler getTimeRuler();

    /**
     * MainCtrl replaces this table's model with one built on the data center.
     */
    public JTable getDataTable();
    
    public JComboBox getSubList();
    

    /**
     * TextField : date_start
     */
    public JTextField getStartTime(); 
    
    /**
     * TextField : date_end
     */
    public JTextField getEndTime();
    
    /**
     * TextField : min
     */
    public JTextField getMinValue();
    
    /**
     * TextField : count
     */
    public JTextField getDataNumber();
    
    /**
     * TextField : average
     */
    public JTextField getAverage();

    /**
     * TextField : max
     */
    public JTextField getMaxValue();
    
    /**
     * TextField : main filename
     */
    public JTextField getMainFileName();
    
    /**
     * TextField : alarm low
     */
    public JTextField getLowAlarm();

    /**
     * TextField : alarm high
    */
    public JTextField getHighAlarm();

    /**
     * TextField : sample rate
    */
    public JTextField getSampleRate();

    /**
     * color combo : high
     */
    public ColorCombo getAlarmHighColor();
    
    /**
     * color combo : low
     */
    public ColorCombo getAlarmLowColor();
    
    /**
     * color combo : fg color
     */
    public ColorCombo getFgColor();
    
    /**
     * color combo : bg color
     */
    public ColorCombo getBgColor();
    
    /**
     * MainCtrl attaches a window listener to this frame whose closing handler calls the data
     * center's onClose, and in evaluation mode it adds a suffix to the title.
     */
    public JFrame  getFrame();
    
    public JScrollBar getLineScrollBarV() ;
    
    public JScrollBar getLineScrollBarT();
    
    /**
     * InfoCtrl sets this label to "Connection : " followed by the status on every thermometer
     * status event.
     */
    public JLabel getConnectionStatus();

    public JButton getToolConnect() ;
    public JButton getToolDisconnect() ;

    /**
     * MenuItem : view cross
     */
    public JCheckBoxMenuItem getMenuItemViewCross();
    
    /**
     * MenuItem : view grid x
     */
    public JCheckBoxMenuItem getMenuItemViewGridX();
    
    /**
     * MenuItem : view grid y
     */
    public JCheckBoxMenuItem getMenuItemViewGridY();
    
}
