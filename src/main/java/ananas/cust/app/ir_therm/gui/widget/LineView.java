/*
 * Swing panel that draws a time/value line chart from an ILineModel and turns mouse input into a
 * crosshair readout and drag-to-zoom. A paint draws the background, the optional grids, the line
 * or span boxes, the drag rectangle and the crosshair, in that order. Each step maps between
 * pixels and model units through the model's time bar and value bar. Mouse handlers keep two
 * pieces of state, the drag rectangle and the hover point, and repaint after each change.
 * Releasing a drag rewrites the bars' offset and scale and dispatches a data-update event.
 * setModel moves the repaint listener between models, and setBounds passes the panel size on to
 * the bars.
 */
package ananas.cust.app.ir_therm.gui.widget;

import ananas.cust.app.ir_therm.core.Temperature;
import ananas.cust.app.ir_therm.core.TemperatureUnit;
import ananas.cust.app.ir_therm.core.Timestamp;
import ananas.cust.app.ir_therm.core.Timezone;
import ananas.cust.app.ir_therm.event.IEvent;
import ananas.cust.app.ir_therm.event.IEventListener;
import ananas.cust.app.ir_therm.event.ModelChangedEvent;
import ananas.cust.app.ir_therm.gui.widget.line.ILineLevel;
import ananas.cust.app.ir_therm.gui.widget.line.ILineModel;
import ananas.cust.app.ir_therm.gui.widget.line.ILineNode;
import ananas.cust.app.ir_therm.gui.widget.line.ILineStyle;
import ananas.cust.app.ir_therm.gui.widget.line.ITimeBarModel;
import ananas.cust.app.ir_therm.gui.widget.line.IValueBarModel;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;

public class LineView 
extends JPanel
implements MouseListener,MouseMotionListener
{
	private static final long serialVersionUID = 1L;
	
	public LineView()
	{	
		// component, container, focus, key, mouse, mouse motion, window, action and adjustment events
		this.enableEvents(511L);		
		this.addMouseListener(this);
		this.addMouseMotionListener(this);
	}
	
	/**
	 * Any model event asks for a repaint within 100 ms, which lets Swing merge bursts of events
	 * into fewer paints.
	 */
	private final IEventListener mModelListener = new IEventListener()
	{
		@Override
		public void onEvent(IEvent event) 
		{
			int repaint_delay = 100;
			LineView.this.repaint(repaint_delay);
		}
	};
	
	/**
	 * Non-null only between a press and its release.
	 */
	private MyMouseDragContext mCurMouseDrag;
	/**
	 * Hover point for the crosshair; null after the mouse leaves the panel and during a drag.
	 */
	private MyMouseMoveContext mCurMouseMove;
	
	
	@Override
	protected void paintComponent(Graphics g) 
	{
		_paintSelf(g);
	}
	
	private void _paintSelf(Graphics g)
	{
		ILineModel model = mModel;
		int cx = this.getWidth();
		int cy = this.getHeight();
		// Without a model, only a black block inset 20 pixels on each side is drawn.
		if(model == null)
		{
			int margin = 20;
			g.setColor(Color.black);
			g.fillRect(margin, margin, cx - 2*margin, cy - 2*margin);
			return;
		}	
		// The background goes first so that each later layer paints over it; the drag rectangle
		// and the crosshair are drawn last so they stay on top.
		this._drawBackground(g, model, cx, cy);
		if(model.isGridVisibleX())
		{
			this._drawGridX(g, model, cx, cy);
		}
		if(model.isGridVisibleY())
		{
			this._drawGridY(g, model, cx, cy);
		}
		if(model.isAlarmVisible())
		{
			this._drawAlarmLine(g,model,cx,cy);
		}
		this._drawLineString(g, model, cx, cy);
		this._drawMouseDrag(g, model, cx, cy);
		if(model.isCursorCrossVisible())
		{
			this._drawMouseCross(g, model, cx, cy);
		}
	}
	
	
	private void _drawAlarmLine(Graphics g, ILineModel model, int cx, int cy) 
	{
	}
	
	private void _drawGridY(Graphics g, ILineModel model, int w, int h) 
	{
		g.setColor(model.getLineStyle().getGridColor());
		IValueBarModel vbar = model.getValueBar();
		double value_1 = vbar.mapYtoValue(0);
		double value_2 = vbar.mapYtoValue(h);
		// The edge values are sorted because the bar may map larger values to smaller y.
		double value0 = Math.min(value_1,value_2);
		double value1 = Math.max(value_1,value_2);
		// getGridPos gives the first grid value from the lower edge; further lines follow every
		// step until the upper edge is passed.
		double pos = vbar.getGridPos(value0);
		double step = vbar.getGridStep();
		// limit allows at most one line per pixel row, which also ends the loop if step is zero or
		// tiny.
		int limit = h;
		while(pos < value1 && limit > 0)
		{
			--limit;
			int y = vbar.mapValueToY(pos);			
			g.drawLine(0, y, w, y);
			
			pos += step;
		}
	}

	private void _drawGridX(Graphics g,ILineModel model, int w, int h)
	{		
		g.setColor(model.getLineStyle().getGridColor());
		ITimeBarModel tbar = model.getTimeBar();
		long value_1 = tbar.mapXtoTime(0);
		long value_2 = tbar.mapXtoTime(w);
		long value0 = Math.min(value_1,value_2);
		long value1 = Math.max(value_1,value_2);
		long pos = tbar.getGridPos(value0);
		long step = tbar.getGridStep();
		// Same bounded loop as the value grid, with at most one line per pixel column.
		int limit = w;
		while(pos < value1 && limit > 0)
		{
			--limit;
			int x = tbar.mapTimeToX(pos);			
			g.drawLine(x, 0, x, h);			
			pos += step;
		}
	}
	
	private void _drawBackground(Graphics g, ILineModel model, int cx, int cy) 
	{
		ILineStyle style = model.getLineStyle();
		Color bgColor = style.getBackgroundColor();
		g.setColor(bgColor);
		g.fillRect(0, 0, cx, cy);
	}
	
	
	
	
	
	/**
	 * Drawing goes through this interface so that MyGraphicsProxy can colour each shape by the
	 * alarm thresholds.
	 */
	interface IGraphicsProxy
	{
		void fillRect(int x,int y,int w,int h);
		void drawLine(int x1,int y1,int x2,int y2);
	}
	
	/**
	 * Picks the colour from the first y only. A y at or below mAlarmHighY uses the high-alarm
	 * colour, a y at or above mAlarmLowY uses the low-alarm colour, and anything else uses the line
	 * colour. High is checked first.
	 */
	class MyGraphicsProxy
	implements IGraphicsProxy
	{
		private final Graphics mGraphics;
		private int mAlarmHighY;
		private int mAlarmLowY;
		private Color mColorHigh;
		private Color mColorLine;
		private Color mColorLow;
		
		public MyGraphicsProxy(Graphics gr,int ahy,int aly,Color colorLine,Color colorAH,Color colorAL)
		{
			this.mGraphics = gr;
			this.mAlarmHighY = ahy;
			this.mAlarmLowY = aly;
			this.mColorHigh = colorAH;
			this.mColorLine = colorLine;
			this.mColorLow = colorAL;
			
		}
		
		@Override
		public void fillRect(int x,int y,int w,int h) 
		{
			if(y <= mAlarmHighY)
			{
				mGraphics.setColor(mColorHigh);
			}
			else if(y >= mAlarmLowY)
			{
				mGraphics.setColor(mColorLow);
			}
			else
			{
				mGraphics.setColor(mColorLine);				
			}
			mGraphics.fillRect(x, y, w, h);				
		}

		@Override
		public void drawLine(int x1,int y1,int x2,int y2) 
		{
			if(y1 <= mAlarmHighY)
			{
				mGraphics.setColor(mColorHigh);
			}
			else if(y1 >= mAlarmLowY)
			{
				mGraphics.setColor(mColorLow);
			}
			else
			{
				mGraphics.setColor(mColorLine);				
			}
			mGraphics.drawLine(x1,y1, x2, y2);
		}		
	}
	
	
	private void _drawLineString(Graphics gr, ILineModel model, int cx, int cy)
	{

		ILineStyle style = model.getLineStyle();
		ITimeBarModel tbar = model.getTimeBar();
		IValueBarModel vbar = model.getValueBar();
		// alarm
		double ah = model.getHighAlarmValue();
		double al = model.getLowAlarmValue();
		// The alarm values are turned into pixel rows once per paint, so the proxy compares plain
		// y values.
		int aly = vbar.mapValueToY(al);
		int ahy = vbar.mapValueToY(ah);
		// color
		Color colorLine = style.getLineColor();
		Color colorAH = style.getAlarmColorH();
		Color colorAL = style.getAlarmColorL();		
		// view range
		long from = tbar.mapXtoTime(0);
		long to = tbar.mapXtoTime(cx);
		
		// The node list is requested for the times at the left and right edges, together with the
		// width in pixels.
		ILineLevel list = model.findViewRange(from, to, cx);
		int cnt = list.countNode();
		
		IGraphicsProxy gp = new MyGraphicsProxy(gr, ahy, aly, colorLine, colorAH, colorAL);
		
		if(cnt > 0)
		{
			// More than five nodes per pixel column is rejected: a message goes to stderr and no
			// line is drawn. Example: a width of 400 allows up to 2000 nodes.
			if(cnt > cx * 5)
			{
				System.err.println(new StringBuilder("the cnt is too large:").append(cnt).toString());
				return;
			}
			ILineNode node0 = list.getNode(0);
			// The first node sets the mode for the whole list: equal start and end times mean
			// point samples; otherwise each node is a time span with a value range.
			if(node0.timestamp0() == node0.timestamp1())
			{	
				int x1 = 0;
				int y1 = 0;
				for(int i = 0; i < cnt; i++)
				{
					ILineNode node = list.getNode(i);
					long t0 = node.timestamp0();
					double v0 = node.value0();
					
					int x2 = tbar.mapTimeToX(t0);
					int y2 = vbar.mapValueToY(v0);
					
					// Segments start from the second point, and every point also gets a 3x3 marker
					// centred on it.
					if(i > 0)
					{
						gp.drawLine(x1, y1, x2, y2);
					}
					x1 = x2;
					y1 = y2;
					gp.fillRect(x2-1, y2-1, 3, 3);
				}
			}
			else
			{
				int lx1 = 0;
				int ly1 = 0;
				for(int i = 0; i < cnt; i++)
				{
					ILineNode node = list.getNode(i);
					long t0 = node.timestamp0();			
					long t1 = node.timestamp1();
					double v0 = node.value0();
					double v1 = node.value1();
					
					int x0 = tbar.mapTimeToX(t0);
					int x1 = tbar.mapTimeToX(t1);
					int y0 = vbar.mapValueToY(v0);
					int y1 = vbar.mapValueToY(v1);					
					
					// The corners are ordered so that width and height are never negative,
					// whichever direction the bars map.
					if(x0 > x1)
					{
						int m = x0;
						x0 = x1;
						x1 = m;
					}
					
					if(y0 > y1)
					{
						int m = y0;
						y0 = y1;
						y1 = m;
					}					
					int rw = x1 - x0;
					int rh = y1 - y0;
					// A zero extent is raised to 1, so a flat span still shows as a one-pixel
					// line.
					if(rw == 0)
					{
						rw = 1;
					}
					if(rh == 0)
					{
						rh = 1;
					}
					
					// The connecting line joins box centres. Example: a box spanning x 10..20 and
					// y 40..60 has its centre at (15,50).
					int lx2 = (x0 + x1) / 2;				
					int ly2 = (y0 + y1) / 2;					
					
					if(i > 0)
					{
						gp.drawLine(lx1, ly1, lx2, ly2);
					}
					lx1 = lx2;
					ly1 = ly2;		
					
					gp.fillRect(x0 , y0 , rw , rh);
					
				}
			}
			
		}
	}
	

	private void _drawMouseDrag(Graphics g, ILineModel model, int w, int h) 
	{
		MyMouseDragContext drag = mCurMouseDrag;
		if(drag == null) return;
		int x1 = drag.getX1();
		int x2 = drag.getX2();
		int y1 = drag.getY1();
		int y2 = drag.getY2();
		g.setColor(model.getLineStyle().getCursorColor());
		// The getters return an ordered rectangle, so dragging up or left still gives a
		// non-negative width and height.
		g.drawRect(x1, y1, x2-x1, y2-y1);
	}	
	
	private void _drawMouseCross(Graphics g, ILineModel model, int w, int h) 
	{
		
		// 1. draw cross cursor at the node nearest the mouse pos
		// 2. draw node info : index / time / value
		
		MyMouseMoveContext move = mCurMouseMove;
		
		if(move == null) return;
		
		int x = move.getX();
		int y = move.getY();
		ITimeBarModel tbar = model.getTimeBar();
		IValueBarModel vbar = model.getValueBar();
		
		long time = tbar.mapXtoTime(x);
		
		// find a node
		ILineNode node = model.findNode(time);
		
		if(node == null)
		{
			// ignore
			return;
		}
		
		// The crosshair snaps to the found node's start time and value, not to the raw mouse
		// position.
		time = node.timestamp0();
		double value = node.value0();		
		
		x = tbar.mapTimeToX(time);
		y = vbar.mapValueToY(value);
		
		g.setColor(model.getLineStyle().getCursorColor());
		g.drawLine(x, 0, x, h);
		g.drawLine(0, y, w, y);
		
		Timestamp _time = tbar.wrapValue(time);
		Temperature _value_x = vbar.wrapValue(value);	
		
		Timezone zone = tbar.getTimezone();
		
		// The readout lists the value converted through both unit_c and unit_f, whatever unit the
		// value bar wrapped it in.
		Temperature _value_c = TemperatureUnit.unit_c.convert(_value_x);
		Temperature _value_f = TemperatureUnit.unit_f.convert(_value_x);
		
		String index = node.id();		
		String str = new StringBuilder()
		.append("index:").append(index).append("    ")
		.append("x:").append(zone.format(_time)).append("    ")
		.append("y:").append(_value_c.toString()).append(" | ")
		.append(_value_f.toString()).toString(); 
		
		int fontH = g.getFontMetrics().getHeight();
		
		// The baseline sits one font height down, so the text shows at the top-left corner.
		g.drawString(str, 0, fontH);		
	}

	
	// --------------------------------------------------------------------------------
	// model 
	
	private ILineModel mModel;	
		
	public ILineModel getModel()
	{
		return mModel;
	}
	
	public void setModel(ILineModel pnew)
	{
		ILineModel pold = null;
		// Only the field swap is locked; the old model loses the listener before the new model
		// gains it.
		synchronized (this)
		{
			pold = mModel;
			mModel = pnew;
		}
		if(pold != null)
		{
			pold.removeListener(mModelListener);
		}
		if(pnew != null)
		{
			pnew.addListener(mModelListener);
		}		
	}
	
	// --------------------------------------------------------------------------------
	// size 
	
	@Override
	public void setBounds(int x, int y, int width, int height) 
	{
		// Each resize pushes the width and height into the model's bars so the pixel mappings
		// follow the panel size; a model set after this gets its sizes only at the next setBounds.
		super.setBounds(x, y, width, height);
		ILineModel model = mModel;
		if(model != null)
		{
			model.getTimeBar().setWidth(width);
			model.getValueBar().setHeight(height);
		}
	}	

	
	private class MyMouseMoveContext
	{
		private final int mY;
		private final int mX;

		public MyMouseMoveContext(int x,int y)
		{
			this.mY = y;
			this.mX = x;
		}
		
		public int getX()
		{
			return mX;
		}
		
		public int getY()
		{
			return mY;
		}
	}
	/**
	 * The start corner stays fixed while the end corner follows the mouse; the getters return the
	 * ordered rectangle.
	 */
	private class MyMouseDragContext
	{
		private final int mX1;
		private final int mY1;
		
		private int mX2;
		private int mY2;
		
		public MyMouseDragContext(int x , int y)
		{
			this.mX1 = x;
			this.mX2 = x;
			this.mY1 = y;
			this.mY2 = y;
		}
		
		public int getY2()
		{
			return Math.max(mY1, mY2);
		}
		
		public int getX1()
		{
			return Math.min(mX1, mX2);
		}
		public int getX2()
		{
			return Math.max(mX1, mX2);
		}
		public int getY1()
		{
			return Math.min(mY1, mY2);
		}
		
		public void setCurrentXY(int x,int y)
		{
			this.mX2 = x;
			this.mY2 = y;
		}
	}

	// --------------------------------------------------------------------------------
	// MouseListener 

	@Override
	public void mouseClicked(MouseEvent e) 
	{		
		
	}

	@Override
	public void mouseEntered(MouseEvent e) 
	{		
		
	}

	@Override
	public void mouseExited(MouseEvent e)
	{
		// Clearing the hover point removes the crosshair once the pointer leaves the panel.
		mCurMouseMove = null;
		this.repaint();
	}

	@Override
	public void mousePressed(MouseEvent e) 
	{		
		int x = e.getX();
		int y = e.getY();
		// A press starts a drag at a single point and hides the crosshair while dragging.
		mCurMouseDrag = new MyMouseDragContext(x,y);
		mCurMouseMove = null;
		this.repaint();
	}

	@Override
	public void mouseReleased(MouseEvent e) 
	{		
		MyMouseDragContext drag = mCurMouseDrag;
		if(drag != null)
		{
			this._doDragZoom(drag);
		}
		mCurMouseDrag = null;
		// The hover point is restored at the release position, so the crosshair comes back without
		// another mouse move.
		mCurMouseMove = new MyMouseMoveContext(e.getX(),e.getY());
		this.repaint();
	}

	private void _doDragZoom(MyMouseDragContext drag)
	{				
		int x1 = drag.getX1();
		int x2 = drag.getX2();
		int y1 = drag.getY1();
		int y2 = drag.getY2();
		
		// check drag block range 
		int dtX = x1 - x2;
		
		int dtY = y1 - y2;
		
		// A drag shorter than 10 pixels in either direction counts as a click and leaves the zoom
		// unchanged.
		if(Math.abs(dtX) < 10 || Math.abs(dtY) < 10) 
		{
			// it's too small. ignore ..
			return;
		}
		ILineModel model = this.getModel();
		if(model == null)
		{
			return;
		}
		ITimeBarModel tbar = model.getTimeBar();
		
		IValueBarModel vbar = model.getValueBar();
		long t1 = tbar.mapXtoTime(x1);
		long t2 = tbar.mapXtoTime(x2);
		// The bottom edge y2 gives v1 and the top edge y1 gives v2.
		double v1 = vbar.mapYtoValue(y2);
		double v2 = vbar.mapYtoValue(y1);
		
		double vMax = vbar.valueMax();
		double vMin = vbar.valueMin();
		
		long tMin = tbar.timeMin();
		long tMax = tbar.timeMax();
		
		double vOff = 0;
		double vScale = 0;
		
		// A selection that reaches beyond both ends of the value range resets the value bar to
		// offset 0.5 and scale 0.8.
		if( (v1 < vMin)  && (v2 > vMax))
		{
			vOff = 0.5;
			vScale = 0.8d;
		}
		else
		{
			// Scale is the full range over the selection, and offset is the share of the leftover
			// range before it. Example: range 0..100 with a selection of 20..40 gives scale 5 and
			// offset 20/80 = 0.25. A selection of the whole range leaves nothing over, and gets
			// offset 0.
			vScale = (vMax - vMin) / (v2 - v1);
			vOff = (vMax - vMin == v2 - v1) ? 0 : (v1 - vMin) / (vMax - vMin - (v2 - v1));		
		}
		
		// The time zoom uses the same formula as the value zoom. Example: a range of 0..1000 with
		// a selection of 250..500 gives scale 4 and offset 250/750, about 0.333.
		double tScale = ((tMax - tMin) * 1.0) / (t2 - t1);
		double tOff = (tMax - tMin == t2 - t1) ? 0 : ((t1 - tMin) * 1.0) / (tMax - tMin - (t2 - t1));
		
		vbar.setOffset(vOff);
		vbar.setScale(vScale);
		tbar.setOffset(tOff);
		tbar.setScale(tScale);
		// The event tells the model's listeners, this view's own among them, about the new zoom.
		model.dispatchEvent(new ModelChangedEvent(model, ModelChangedEvent.mask_data_update));
	}
	
	// --------------------------------------------------------------------------------
	// MouseMotionListener 
	
	@Override
	public void mouseDragged(MouseEvent e) 
	{
		int x = e.getX();
		int y = e.getY();
		MyMouseDragContext context = mCurMouseDrag;
		if(context != null)
		{
			// Only the end corner moves; a drag with no context from a press just repaints.
			context.setCurrentXY(x, y);
		}
		this.repaint();
	}

	@Override
	public void mouseMoved(MouseEvent e) 
	{
		int x = e.getX();
		int y = e.getY();
		// Each move replaces the hover point, so the crosshair follows the pointer.
		mCurMouseMove = new MyMouseMoveContext(x,y);	
		this.repaint();
	}
}
