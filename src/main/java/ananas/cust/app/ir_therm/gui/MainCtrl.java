/*
 * Builds and wires the application: a main frame and a default data center are created and linked.
 * Window handling, the thermometer, the line view, the data table and the info and settings
 * controllers are then set up in that order. App settings are loaded last, so every listener and
 * controller already exists at that point. The thermometer is started inside _initThermo, after
 * its result listener is registered and before InfoCtrl is created. Each controller pulls its
 * widgets from the frame and reaches the data center through the frame.
 */
package ananas.cust.app.ir_therm.gui;

import ananas.cust.app.ir_therm.core.DefaultDataCenter;
import ananas.cust.app.ir_therm.core.DefaultThermoResult;
import ananas.cust.app.ir_therm.core.IDataCenter;
import ananas.cust.app.ir_therm.core.IThermo;
import ananas.cust.app.ir_therm.core.SafeThermoFactory;
import ananas.cust.app.ir_therm.core.Temperature;
import ananas.cust.app.ir_therm.core.TemperatureUnit;
import ananas.cust.app.ir_therm.core.ThermoResult;
import ananas.cust.app.ir_therm.event.IEvent;
import ananas.cust.app.ir_therm.event.IEventListener;
import ananas.cust.app.ir_therm.event.ModelChangedEvent;
import ananas.cust.app.ir_therm.event.ThermoResultEvent;

import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JFrame;
import javax.swing.JTable;

public class MainCtrl
{
    private final IMainFrame mFrame ;
    
    /**
     * Kept only as references; InfoCtrl registers its own data-center listener in its constructor.
     */
    private InfoCtrl     mInfoCtrl ;
    private SettingsCtrl mSettingsCtrl ;
    
    // ------------------------------------------
    // Constructor
    // ------------------------------------------
    
    public MainCtrl(){
        IMainFrame frame = new MainFrame() ;
        IDataCenter dc = new DefaultDataCenter() ;
        
        // linkage
        frame.setDataCenter(dc) ;
        mFrame = frame ;
        
        _listenDataCenter(dc) ;
        
        // init
        this._listenFrame(mFrame.getFrame()) ;
        this._initThermo() ;
        this._initLineView() ;
        this._initTable() ;
        mInfoCtrl = new InfoCtrl(frame) ;
        mSettingsCtrl = new SettingsCtrl(frame) ;
    
        // load settings
        dc.loadAppSettings() ;
    }

    // ------------------------------------------
    // _listenFrame(frame)
    // ------------------------------------------
    private void _listenFrame(JFrame frame)
    {
        // Of the seven handlers, only windowClosing does more than call the empty _printEvent: it
        // hands shutdown to the data center.
        frame.addWindowListener(new WindowListener(){
            @Override
            public void windowActivated(WindowEvent arg0){
                _printEvent(arg0) ;
            }

            private void _printEvent(WindowEvent arg0) 
            {
            }

            @Override
            public void windowClosed(WindowEvent arg0){
                _printEvent(arg0) ;
            }

            @Override
            public void windowClosing(WindowEvent arg0){
                _printEvent(arg0) ;
                _onFrameClosing();
            }

            @Override
            public void windowDeactivated(WindowEvent arg0){
                _printEvent(arg0) ;
            }

            @Override
            public void windowDeiconified(WindowEvent arg0){
                _printEvent(arg0) ;
            }

            @Override
            public void windowIconified(WindowEvent arg0){
                _printEvent(arg0) ;
            }

            @Override
            public void windowOpened(WindowEvent arg0){
                _printEvent(arg0) ;
            }});
        
        // In evaluation mode the suffix is appended to the current title, so the existing text is
        // kept.
        if(SafeThermoFactory.isEval()){
            String title = frame.getTitle() ;
            frame.setTitle(title + " (Evaluate Version)") ;
        }
    }

    /**
     * Frame closing 
     */
    protected void _onFrameClosing() 
    {
        IDataCenter dc = mFrame.getDataCenter() ;
        dc.onClose() ;
    }

    private void _initTable() 
    {
        IDataCenter dc = mFrame.getDataCenter() ;
        JTable table = mFrame.getDataTable() ;
        // The model is built on the data center, so the table's content comes from it.
        TheTableModel model = new TheTableModel(dc) ;
        table.setModel(model) ;
    }

    private void _initLineView() 
    {
        // The line controller is constructed with the frame and is not stored here.
        new TheLineCtrl(mFrame) ;
    }
    
    /**
     * Prints each event with a running number that starts at 0 and is incremented after use.
     */
    class MyEventReporter implements IEventListener
    {
        private int mCount ;

        @Override
        public void onEvent(IEvent event) {
            System.out.println("onEvent("+ (mCount++)+"):" + event) ;
        }
    }
    
    private void _listenDataCenter(final IDataCenter dc)
    {
        dc.getEventDispatcher().addListener(new IEventListener(){
            @Override
            public void onEvent(IEvent event) {
                if(event instanceof ModelChangedEvent){
                    ModelChangedEvent modelEvent = (ModelChangedEvent) event ;
                }
            }});
    }

    // ------------------------------------------
    // _initThermo()
    // ------------------------------------------
    private void _initThermo()  
    {
        IThermo thermo = mFrame.getDataCenter().getThermo() ;
        // Registered before thermo.start so the first result already reaches the label; a
        // model-changed event also triggers a refresh.
        mFrame.getDataCenter().getEventDispatcher().addListener(new IEventListener(){
            @Override
            public void onEvent(IEvent event) 
            {
                if(event instanceof ThermoResultEvent){
                    ThermoResultEvent tre = (ThermoResultEvent) event ;
                    _updateInfo(tre.result) ;
                }
                else if(event instanceof ModelChangedEvent){
                    _updateInfo(null);
                }
            }});
        thermo.start() ;
    }
    
    //-------------------------------------------
    // _updateInfo
    //-------------------------------------------
    private void _updateInfo(ThermoResult result) 
    {
       if(result == null) {
           result = new DefaultThermoResult() ;
       }

       IDataCenter dc = mFrame.getDataCenter() ;
       // The label text comes from the thermometer's current result rather than the result passed
       // in, converted to the data center's unit.
       ThermoResult rlt = dc.getThermo().getCurrentResult() ;
       TemperatureUnit unit = dc.getUnit() ;
       Temperature temp = rlt.getTemperature() ;
       String str = unit.convert(temp).toString() ;
       // values below -10000 mean no valid reading
       if(temp.getValue() < -10000){
           str = "---" ;
       }
       mFrame.getCurrentTempe().setText(str);
    }


    
    public IMainFrame getFrame()
    {
        return mFrame ;
    }

}
