/*
 * Feeds a line chart from the data center's current buffer. A listener on the data center's event
 * dispatcher turns ModelChangedEvent masks into either a full rebuild of the line level set or an
 * incremental append of new readings. Each ThermoResult becomes a MyLineNode holding its timestamp
 * in milliseconds and its temperature converted to the unit captured at the last reset. After
 * filling, _autoZoom sets the time and value bar limits, while colours, grid and cursor visibility
 * are read live from the data center's colour style. Appends depend on _onDataReset having
 * recorded mCurBuffer first.
 */
package ananas.cust.app.ir_therm.gui;

import ananas.cust.app.ir_therm.core.IColorStyle;
import ananas.cust.app.ir_therm.core.IDataBuffer;
import ananas.cust.app.ir_therm.core.IDataCenter;
import ananas.cust.app.ir_therm.core.IDocSettings;
import ananas.cust.app.ir_therm.core.Temperature;
import ananas.cust.app.ir_therm.core.TemperatureUnit;
import ananas.cust.app.ir_therm.core.ThermoResult;
import ananas.cust.app.ir_therm.core.Timezone;
import ananas.cust.app.ir_therm.event.IEvent;
import ananas.cust.app.ir_therm.event.IEventListener;
import ananas.cust.app.ir_therm.event.ModelChangedEvent;
import ananas.cust.app.ir_therm.gui.widget.line.AbstractLineModel;
import ananas.cust.app.ir_therm.gui.widget.line.ILineLevelSet;
import ananas.cust.app.ir_therm.gui.widget.line.ILineNode;
import ananas.cust.app.ir_therm.gui.widget.line.ILineStyle;
import ananas.cust.app.ir_therm.gui.widget.line.ITimeBarModel;
import ananas.cust.app.ir_therm.gui.widget.line.IValueBarModel;

import java.awt.Color;

public class TheLineModel extends AbstractLineModel {

	private final IDataCenter mDataCenter ;
	/**
	 * Buffer the nodes were last built from; it is set only by _onDataReset and compared in
	 * _onDataUpdate, so appends from any other buffer are ignored.
	 */
	private IDataBuffer mCurBuffer; 
	
	/**
	 * Unit used to convert node and alarm values; each reset replaces it with the data center's
	 * unit unless that is null.
	 */
	private TemperatureUnit 		mUnit = TemperatureUnit.unit_c;		
	private Timezone 				mZone = Timezone.getLocalZone() ;
	
	public TheLineModel(IDataCenter dc)
	{
		mDataCenter = dc ; 
		_listen(dc) ;
	}


	private void _listen(IDataCenter dc)
	{
		dc.getEventDispatcher().addListener(new IEventListener(){
			@Override
			public void onEvent(IEvent event) {
				if(event instanceof ModelChangedEvent)
				{
					ModelChangedEvent e = (ModelChangedEvent)event ;
					// A zero mask carries no change, so nothing is refreshed.
					if(e.mask == 0)
						return ;
					
					// The data-reset bit is checked first, so a reset wins when it arrives together
					// with the settings or data-update bit; those two both append only.
					if((e.mask & ModelChangedEvent.mask_data_reset) != 0) 
					{
						_onDataReset() ; 
					}else if((e.mask & ModelChangedEvent.mask_settings) != 0)
					{
						_onDataUpdate() ; 
					}else if((e.mask & ModelChangedEvent.mask_data_update) != 0)
					{
						_onDataUpdate() ;
					}
				}
			}} ); 
	}

	/**
	 * Appends only the readings beyond the nodes already present: with 10 nodes and a buffer count
	 * of 13, indices 10 to 12 are added. If either buffer is null it falls back to a full reset;
	 * if the current buffer no longer equals the recorded one, it returns unchanged and leaves the
	 * rebuild to a reset event.
	 */
	protected void _onDataUpdate() { // 增量刷新

		TemperatureUnit unit = mUnit ; 
		IDataBuffer buff = mDataCenter.getCurrentBuffer() ;
		IDataBuffer buff2 = mCurBuffer ;
		if(buff == null || buff2 == null)
		{
			_onDataReset() ;
			return ;
		}else if(!buff.equals(buff2)) {
			return ; 
		}
		
		ILineLevelSet lls = this.getLineLevelSet() ;
		int cnt1 = buff.count() ;
		int cnt2 = lls.countNode() ; 
		
		for(int i = cnt2 ; i < cnt1 ; i++)
		{
			ThermoResult item = buff.get(i) ;
			lls.addNode(new MyLineNode(item,unit)) ; 
		}
		
		// A fill of 0.8 is below the 0.95 threshold, so the time axis is widened only once the
		// newest point reaches the right edge, leaving about 20 percent headroom.
		this._autoZoom(0.8) ;
		
		this.fireModelUpdate() ; 
	}
	
	
	/**
	 * Takes the time range from the first node's timestamp0 and the last node's timestamp1, and
	 * the value range from the level set's min and max padded by 0.1. A fill above 0.95 resets
	 * offset and scale and spans exactly the data. Otherwise the limits change only when tMax
	 * reaches the time at the bar's right edge: with tMin 0, tMax 8000 and fill 0.8 the limit
	 * becomes 0 to 10000.
	 */
	private void _autoZoom(double fillPercent)
	{
		boolean hard = (fillPercent > 0.95 ) ; 
		
		ILineLevelSet lls = this.getLineLevelSet() ; 
		int cnt = lls.countNode() ; 
		
		// With no nodes both times stay 0.
		long tMin = 0 , tMax = 0 ;
		if(cnt > 0)
		{
			 tMin = lls.getNode(0).timestamp0() ; 
			 tMax = lls.getNode(cnt - 1).timestamp1() ; 
		}
		double vMin = (lls.minValue() - 0.1);
		double vMax = (lls.maxValue() + 0.1);
		
		ITimeBarModel tbar = this.getTimeBar() ;
		IValueBarModel vbar = this.getValueBar();
		
		if(hard)
		{
			tbar.setOffset(0);
			tbar.setScale(1.0) ;
			
			tbar.setTimeLimit(tMin, tMax) ; 
		}else{
			long right = tbar.mapXtoTime(tbar.width()) ; 	
			if(tMax >= right)
			{
				tbar.setOffset(0);
				tbar.setScale(1.0) ;
				
				double max2 = tMin + ((tMax-tMin)/fillPercent);
				tbar.setTimeLimit(tMin, (long)max2) ; 
			}
		}
		// The value bar is reset on every call, whichever time branch ran.
		vbar.setValueLimit(vMin, vMax); 
		vbar.setScale(0.8) ;
		vbar.setOffset(0.5) ;
	}
	
	
	/**
	 * Rebuilds every node from the current buffer, refreshing the unit and the alarm values, then
	 * hard-fits both axes and fires a model-changed notification rather than an update.
	 */
	protected void _onDataReset() { // 全刷新
 
		System.out.println(this+"._onDataReset()") ;
		TemperatureUnit unit = this._setUnit(mDataCenter.getUnit());
		
		IDataBuffer buff = mDataCenter.getCurrentBuffer() ;
		// Recorded before the null check, so a later update that finds it null falls back to
		// another reset.
		this.mCurBuffer = buff ;
		
		if(buff == null)
		{
			// A null buffer clears the nodes and stops before the alarm values or zoom are
			// touched.
			this.getLineLevelSet().reset() ;
			this.fireModelChanged() ;
			return ;
		}
		
		IDocSettings settings = buff.getSubDocument().getMainDocument().getSettings() ;  
		// Alarm thresholds come from the main document's settings and are converted to the same
		// unit as the node values, so the alarm lines match the curve.
		this.mAlarmValueH = unit.convert(settings.getHighAlarm()).getValue() ;
		this.mAlarmValueL = unit.convert(settings.getLowAlarm()).getValue() ;
			
		ILineLevelSet lls = this.getLineLevelSet() ;
		lls.reset() ;
		 
 		int cnt = buff.count() ; 
 		for(int i = 0 ; i < cnt ; i++)
 		{
			ThermoResult item = buff.get(i) ;
			lls.addNode(new MyLineNode(item,unit)) ; 
 		}
 		
 		this._autoZoom(1.0) ; 
 		
 		this.fireModelChanged() ; 
 		return ;
	}
	
	/**
	 * A null unit keeps the previous one, so conversions never receive null.
	 */
	private TemperatureUnit _setUnit(TemperatureUnit unit) {
		if(unit == null)
				return this.mUnit ; 
		
		this.mUnit = unit ; 
		return unit ; 
	}

	/**
	 * Leaf node for one reading: both endpoints share one time and one value, there are no
	 * parents, and rebuild only passes on to a child if one is set.
	 */
	private class MyLineNode implements ILineNode 
	{
		private final ThermoResult mTarget ; 
		private final long mTime ;
		private final double mValue ; 
		private ILineNode mChild ; 
		
		public MyLineNode(ThermoResult item, TemperatureUnit unit)
		{
			mTarget = item ;
			Temperature temp = item.getTemperature() ;
			temp = unit.convert(temp) ; 
			mTime =  item.getTimestamp().milliseconds();
			mValue  = temp.getValue() ;
		}
		
		@Override
		public ILineNode parent0() { return null ;} // 没有父亲 
		
		@Override
		public ILineNode parent1() { return null ;}

		
		@Override
		public void setParent0(ILineNode ch) { }
		
		@Override
		public void setParent1(ILineNode ch) { }

		@Override
		public ILineNode child() {
			return mChild;
		}

		@Override
		public void setChild(ILineNode ch) {
			this.mChild =  ch ;
		}

		@Override
		public long timestamp0() { return this.mTime; }

		@Override
		public long timestamp1() { return this.mTime; }

		@Override
		public double value0() {
			return this.mValue ;
		}

		@Override
		public double value1() {
			return this.mValue ; 
		}

		@Override
		public void rebuild() {
			ILineNode ch = this.mChild ; 
			if( ch != null)
				ch.rebuild(); 
		}

		@Override
		public String id() 
		{ 
			// The reading's index as text serves as the node id.
			return mTarget.getIndex()+""; 
		}
	}
	
	@Override
	protected Timezone getTimezone() { 
		return mZone; 
	}

	@Override
	protected TemperatureUnit getUnit() { 
		return mUnit; 
	}

	@Override
	public boolean isGridVisibleX() {
		IColorStyle cs = mDataCenter.getColorStyle() ; 
		return cs.isVisibleGridX() ;
	}

	@Override
	public boolean isGridVisibleY() {
		IColorStyle cs = mDataCenter.getColorStyle() ; 
		return cs.isVisibleGridY() ;
	}

	@Override
	public boolean isCursorCrossVisible() {
		IColorStyle cs = mDataCenter.getColorStyle() ; 
		return cs.isVisibleCursorCross() ;
	}

	@Override
	public ILineStyle getLineStyle() { return myStyle; }

	/**
	 * Each colour is fetched from the data center's colour style on every call, so style changes
	 * appear at the next paint; only the cursor colour is fixed.
	 */
	private final ILineStyle myStyle = new ILineStyle(){

		@Override
		public Color getBackgroundColor() {
			return _getColorStyle().getLineBgColor();
		}

		private IColorStyle _getColorStyle() { return mDataCenter.getColorStyle(); }

		@Override
		public Color getLineColor() {
			return _getColorStyle().getLineFgColor();
		}

		@Override
		public Color getGridColor() {
			return _getColorStyle().getGridColor();
		}

		@Override
		public Color getAlarmColorH() {
			return _getColorStyle().getHighAlarmColor();
		}

		@Override
		public Color getAlarmColorL() {
			return _getColorStyle().getLowAlarmColor();
		}

		@Override
		public Color getCursorColor() {
			return Color.yellow ; 
		}
		
	};

	/**
	 * Set only by a reset with a non-null buffer; both stay 0.0 until then.
	 */
	private double mAlarmValueL;
	private double mAlarmValueH;
	
	@Override
	public boolean isAlarmVisible() { return true ;}
	
	@Override
	public double getHighAlarmValue() { return this.mAlarmValueH ;} 

	@Override
	public double getLowAlarmValue() { return this.mAlarmValueL ; } 

	@Override
	public void doAutoZoom() { this._autoZoom(1.0) ; } 

}
