/*
 * Panel that fills its whole area with the model's background colour, or with black when no model
 * is set. setModel moves the listener from the old model to the new one. The listener repaints
 * only on model-changed events that carry the data-reset bit, so other changes leave the painted
 * colour as it is until Swing next repaints.
 */
package ananas.cust.app.ir_therm.gui.widget;

import ananas.cust.app.ir_therm.event.IEvent;
import ananas.cust.app.ir_therm.event.IEventListener;
import ananas.cust.app.ir_therm.event.ModelChangedEvent;
import ananas.cust.app.ir_therm.gui.widget.line.ILineModel;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

public class LineViewCorner 
extends JPanel
{

	private static final long serialVersionUID = 1L;

	
	@Override
	protected void paintComponent(Graphics g) 
	{
		this._paintSelf(g);
	}
	
	private void _paintSelf(Graphics g)
	{
		ILineModel model = mModel;
		Color color = null;
		if(model == null)
		{
			color = Color.black;
		}
		else
		{
			color = model.getLineStyle().getBackgroundColor();
		}
		int w = this.getWidth();
		int h = this.getHeight();
		g.setColor(color);
		g.fillRect(0, 0, w, h);
	}
	
	private final IEventListener mModelListener = new IEventListener()
	{
		@Override
		public void onEvent(IEvent event) 
		{
			if(event instanceof ModelChangedEvent)
			{
				ModelChangedEvent e = (ModelChangedEvent)event;
				// Only events with the data-reset bit set cause a repaint.
				if( (e.mask & ModelChangedEvent.mask_data_reset)!=0 )
				{
					LineViewCorner.this.repaint();
				}
			}
		}
	};
	
	// ---------------------------------- model ---------------------------
	private ILineModel mModel;	
	
	
	
	public void setModel(ILineModel pnew)
	{
		ILineModel pold = null;
		// Only the field swap is locked; the listener is taken off the old model before it is
		// added to the new one, so at most one model reaches this panel.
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
	
	
	private int mMouseY;
	private int mMouseX;
	
}
