/*
 * Presents the data center's current buffer as a read-only Swing table with index, time, value and
 * unit columns, every cell as a string. A listener on the data center's dispatcher swaps in the
 * new buffer on a reset, and on an update fires row insert or delete notifications for the change
 * in count since the count last seen. Cells are formatted on demand; the unit is cached until the
 * next reset and the time zone is fetched once.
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

import javax.swing.table.AbstractTableModel;

public class TheTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 2817601537685874951L;
	private IDataBuffer mBuffer ;
	private final IDataCenter mDataCenter;
	/**
	 * Row count the table last reported; updates derive their inserted or deleted range from it.
	 */
	private int mLastCount; 
	private String[] mColList ;
	private Timezone mZone ;
	/**
	 * Cleared at each reset so the next cell read picks up the data center's current unit.
	 */
	private TemperatureUnit mUnitCache ;
	
	public TheTableModel(IDataCenter dc)
	{
		this.mDataCenter = dc ;
		mColList = new String[] { "index" , "time" , "value" , "unit" } ;
		this._listen(dc) ;
	}

	private void _listen(IDataCenter dc) {
		dc.getEventDispatcher().addListener(new IEventListener() {

			@Override
			public void onEvent(IEvent event) {
				if(event instanceof ModelChangedEvent){
					ModelChangedEvent e = (ModelChangedEvent) event ;
					if(e.mask ==0)
						return ;
					
					// Only data reset and data update are handled here; a settings change on its
					// own does not touch the table.
					if((e.mask & ModelChangedEvent.mask_data_reset) != 0){
						TheTableModel.this._onDataReset() ;						
					}else if((e.mask & ModelChangedEvent.mask_data_update) != 0){
						TheTableModel.this._onDataUpdate() ;
					}
				}
			}
		}) ;
	}
	
	protected void _onDataReset() {
		this.mUnitCache = null ;
		IDataBuffer buff = mDataCenter.getCurrentBuffer() ;
		
		this._setBuffer(buff) ;
		
	}

	
	private void _setBuffer(IDataBuffer pnew)
	{
		// Only setting the buffer field is done under the lock.
		synchronized(this) {
			mBuffer = pnew ;	
		}
		
		// the whole table is refreshed, so later appends start from the new size
		this.mLastCount = (pnew == null) ? 0 : pnew.count() ;
	    fireTableDataChanged();
	}
	
	
	/**
	 * Compares the buffer's count with mLastCount: going from 5 to 8 reports rows 5 to 7 inserted,
	 * from 8 to 5 reports rows 5 to 7 deleted. It does nothing with no buffer or an unchanged
	 * count.
	 */
	protected void _onDataUpdate() {
		IDataBuffer buff = this.mBuffer ;
		if(buff == null)
			return ;
		
		int cnt = buff.count() ;
		if(cnt == this.mLastCount) 
			return ; 
		
		if(cnt < mLastCount)
		{
			fireTableRowsDeleted(cnt,mLastCount - 1) ;
		}else if(cnt > this.mLastCount){
			fireTableRowsInserted(mLastCount,cnt - 1);			
		}

		this.mLastCount = cnt ; 
	}



	@Override
	public Class<?> getColumnClass(int columnIndex) {
		return String.class;
	}

	@Override
	public int getColumnCount() {
		return mColList.length ; 
	}
 
	
	@Override
	public String getColumnName(int columnIndex)
	{   
		return mColList[columnIndex];

	}

	@Override
	public int getRowCount() {
		IDataBuffer buff = this.mBuffer ;
		if(buff == null){
			return 0 ; 
		}else{
			return this.mBuffer.count();
		}
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		IDataBuffer buff = this.mBuffer ;
		if(buff == null)
			return null ; 
		
		// The row index goes straight to the buffer; columns past 3 fall back to the reading's own
		// text form.
		ThermoResult rlt = this.mBuffer.get(rowIndex) ;
		switch(columnIndex)
		{
		case 0 :  
			return rlt.getIndex()+"";
		case 1 : 
			return this._getTimestampString(rlt) ; 
		case 2 : 
			return this._getValueString(rlt) ; 
		case 3 : 
			return this._getUnitString(rlt) ; 
		default: return rlt+"" ; 
		}
	}
	
	private Object _getUnitString(ThermoResult rlt) {
		TemperatureUnit unit = _getUnit() ; 
		return unit.toString(); 
	}

	/**
	 * Caches the data center's unit on first use, so every cell between resets shows the same
	 * unit.
	 */
	private TemperatureUnit _getUnit() {
		TemperatureUnit unit = this.mUnitCache ;
		if(unit == null)
			this.mUnitCache = unit = mDataCenter.getUnit() ; 
		
		return unit ;
	}

	private String _getValueString(ThermoResult rlt) {
		TemperatureUnit unit = _getUnit() ; 
		Temperature tempe = unit.convert(rlt.getTemperature()) ;
		return tempe.getValueString(); 
	}

	private Object _getTimestampString(ThermoResult rlt) {
		Timezone zone = this._getTimezone() ;
		Timestamp time = rlt.getTimestamp() ;
		return zone.format(time); 
	}

	/**
	 * The local zone is fetched once and kept for the model's lifetime.
	 */
	private Timezone _getTimezone() {
		Timezone zone = this.mZone ; 
		if(zone == null)
			this.mZone = zone = Timezone.getLocalZone() ; 
		
		return zone ;
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

}
