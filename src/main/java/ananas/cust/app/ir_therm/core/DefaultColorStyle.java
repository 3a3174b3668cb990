/*
 * Holds the display's color and visibility settings. The defaults are blue for the low alarm, red
 * for the high alarm, a white line on black, and a gray grid. Each setter stores its value, then
 * announces the change through the context's event dispatcher with a settings mask, so listeners
 * learn of every change.
 */
package ananas.cust.app.ir_therm.core;

import ananas.cust.app.ir_therm.event.ModelChangedEvent;

import java.awt.Color;

public class DefaultColorStyle implements IColorStyle {
	private Color mColorLowAlarm = Color.blue;
	private Color mColorHighAlarm = Color.red;
	private final IContext mContext;
	private Color mColorLineBg = Color.BLACK;
	private Color mColorLineFg = Color.white;
	private Color mGridColor = Color.GRAY;
	/**
	 * All three flags start false, so grid lines and the cursor cross are hidden until set.
	 */
	private boolean mVisibleGridX, mVisibleGridY, mVisibleCursorCross;
	
	/**
	 * Every setter uses the context's event dispatcher, so the context must supply one before any
	 * setter is called.
	 */
	public DefaultColorStyle(IContext context) {
		mContext = context;
	}
	
	@Override
	public Color getHighAlarmColor() {
		return mColorHighAlarm;
	}

	@Override
	public Color getLowAlarmColor() {
		return mColorLowAlarm;
	}

	@Override
	public void copyFrom(IColorStyle cs) {
	}

	@Override
	public Color getLineBgColor() {
		return mColorLineBg;
	}

	@Override
	public Color getLineFgColor() {
		return mColorLineFg;
	}

	@Override
	public void setLineBgColor(Color color) {
		mColorLineBg = color;
		_fireUpdate();
	}

	@Override
	public void setLineFgColor(Color color) {
		mColorLineFg = color;
		_fireUpdate();
	}

	/**
	 * Every setter fires this, even when the value has not changed. Listeners receive
	 * mask_settings from this style.
	 */
	private void _fireUpdate(){
		ModelChangedEvent event = new ModelChangedEvent(this, ModelChangedEvent.mask_settings);
		mContext.getEventDispatcher().dispatchEvent(event);
	}
	
	@Override
	public void setHighAlarmColor(Color color) {
		mColorHighAlarm = color;
		_fireUpdate();
	}

	@Override
	public void setLowAlarmColor(Color color) {
		mColorLowAlarm = color;
		_fireUpdate();
	}


	@Override
	public Color getGridColor() {
		return mGridColor;
	}

	@Override
	public boolean isVisibleGridX() {
		return mVisibleGridX;
	}

	@Override
	public boolean isVisibleGridY() {
		return mVisibleGridY;
	}

	@Override
	public boolean isVisibleCursorCross() {
		return mVisibleCursorCross;
	}


	@Override
	public void setVisibleGridX(boolean visible) {
		mVisibleGridX = visible;
		_fireUpdate();
	}

	@Override
	public void setVisibleGridY(boolean visible) {
		mVisibleGridY = visible;
		_fireUpdate();
	}

	@Override
	public void setVisibleCursorCross(boolean visible) {
		mVisibleCursorCross = visible;
		_fireUpdate();
	}

}
