/*
 * Keeps the statistics fields and connection controls of the main frame in step with the data
 * center by listening on its event dispatcher. A model-changed event whose mask shares a bit with
 * the info, data-update or data-reset flags triggers a full refresh from the current buffer. A
 * thermometer status event rewrites the status label and decides which of the connect and
 * disconnect buttons is enabled. The listener is registered first in the constructor and the
 * widget fields it uses are assigned right after, so no event may reach it while the constructor
 * is still running.
 */
package ananas.cust.app.ir_therm.gui;

import ananas.cust.app.ir_therm.core.IDataBuffer;
import ananas.cust.app.ir_therm.core.IDataCenter;
import ananas.cust.app.ir_therm.core.Temperature;
import ananas.cust.app.ir_therm.core.TemperatureUnit;
import ananas.cust.app.ir_therm.core.ThermoResult;
import ananas.cust.app.ir_therm.core.Timestamp;
import ananas.cust.app.ir_therm.core.Timezone;
import ananas.cust.app.ir_therm.event.IEvent;
import ananas.cust.app.ir_therm.event.IEventListener;
import ananas.cust.app.ir_therm.event.ModelChangedEvent;
import ananas.cust.app.ir_therm.event.ThermoStatusEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class InfoCtrl {

    private final IMainFrame mFrame ;
    private final JTextField mStartTime ;
    private final JTextField mAverage  ;
    private final JTextField mMinValue ;
    private final JTextField mEndTime  ;
    private final JTextField mDataNumber;
    private final JTextField mMaxValue ;

    private final JLabel mConnStatus ;
    private final JButton mToolDiscon ;
    private final JButton mToolConn ;
    
    /**
     * Needs a frame whose data center is already set, since getDataCenter is read immediately.
     */
    public InfoCtrl(IMainFrame frame){
        mFrame = frame ;
        _listen(mFrame.getDataCenter()) ;


        mEndTime    = frame.getEndTime()    ;
        mAverage    = frame.getAverage()    ;
        mMinValue   = frame.getMinValue()   ;
        mMaxValue   = frame.getMaxValue()   ;
        mStartTime  = frame.getStartTime()  ;
        mDataNumber = frame.getDataNumber() ;
        mConnStatus = frame.getConnectionStatus() ;
        mToolConn   = frame.getToolConnect() ;
        mToolDiscon = frame.getToolDisconnect() ;
    }

    private void _listen(IDataCenter dc)
    {
        dc.getEventDispatcher().addListener(new IEventListener(){
            @Override
            public void onEvent(IEvent event) 
            {
                if(event != null){ 
                    if(event instanceof ModelChangedEvent){
                        ModelChangedEvent e = (ModelChangedEvent) event ;
                        // Bitwise test: any one of the three flags in the mask is enough, while
                        // other mask bits on their own cause no refresh.
                        if( (e.mask & (ModelChangedEvent.mask_info | ModelChangedEvent.mask_data_update
                                | ModelChangedEvent.mask_data_reset)) != 0){
                            _doUpdate() ;
                        }
                    }
                    else if(event instanceof ThermoStatusEvent){
                        ThermoStatusEvent e = (ThermoStatusEvent) event ;
                        _setConnStatus(e.status) ;
                    }
                }
            }});
    }

    /**
     * 设置连接状态文本
     * @param status
     */
    protected void _setConnStatus(ThermoStatusEvent.Status status) 
    {
        mConnStatus.setText("Connection : " + status) ;
        
        // Only the disconnected status enables Connect; every other status enables Disconnect
        // instead, so after this call the two buttons are always in opposite states.
        if(status.equals(ThermoStatusEvent.status_disconnected)){
            mToolConn.setEnabled(true) ;
            mToolDiscon.setEnabled(false) ;
        }
        else{
            mToolConn.setEnabled(false) ;
            mToolDiscon.setEnabled(true) ;
        }
    }

    /**
     * _doUpdate() : 更新状态 
     */
    protected void _doUpdate()  
    {
        IDataCenter dc = mFrame.getDataCenter() ;
        TemperatureUnit unit = dc.getUnit() ;
        Timezone zone = dc.getTimezone() ;
        
        Timestamp timeStart = null ;
        Timestamp timeEnd = null ;
        Temperature average = null ;
        ThermoResult max = null ;
        ThermoResult min = null ;
        int count = 0 ;
        
        // With no current buffer every statistic stays unset, so the fields show a count of 0 and
        // " - " everywhere else.
        IDataBuffer buff = dc.getCurrentBuffer() ;
        if(buff != null){
            timeStart = buff.startTime() ;
            timeEnd   = buff.endTime()   ;
            average   = buff.average()   ;
            max       = buff.max()       ;
            min       = buff.min()       ;
            count     = buff.count()     ;
        }

        mDataNumber.setText(""+count) ;
        
        // Each field falls back to " - " on its own, so a buffer with a count but no max still
        // fills the other fields.
        if(max == null) mMaxValue.setText(" - ") ;
        else            mMaxValue.setText(resultTimeValueToString(max, unit) ) ;
        
        if(min == null) mMinValue.setText(" - ") ;
        else            mMinValue.setText(resultTimeValueToString(min, unit)) ;
        
        if(average == null) mAverage.setText(" - ") ;
        else                mAverage.setText(unit.convert(average).toString()) ;
        
        // Start and end times use the data center's time zone, unlike the timestamps shown beside
        // max and min.
        if(timeStart == null) mStartTime.setText(" - ") ;
        else                  mStartTime.setText(zone.format(timeStart) ) ;
        
        if(timeEnd == null)  mEndTime.setText(" - ") ;
        else                 mEndTime.setText(zone.format(timeEnd)) ;
    }

    private String resultTimeValueToString(ThermoResult result, TemperatureUnit unit) 
    {
        // Result is the converted value, four spaces, then the reading's timestamp in the local
        // zone, whatever zone the data center is set to.
        String valueText = unit.convert(result.getTemperature()).toString() ;
        String timeText = Timezone.getLocalZone().format(result.getTimestamp())  ;
        return valueText + "    " + timeText ;
    }

}
