/*
 * Prints one Swing component as a single landscape page, scaled to fit the printable area. The
 * outer class answers the print job's Pageable questions: one page, and for any index the same
 * format and the same inner Printable. That Printable moves the origin to the imageable area,
 * scales both axes by the tighter of the two fit ratios, and then paints the component.
 */
package ananas.cust.app.ir_therm.gui.print;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import javax.swing.JComponent;

public class JComponentVista
implements Pageable
{		
	private Printable mPrintable;
	private PageFormat mFormat;
	
	public JComponentVista(JComponent c , PageFormat pf)
	{
		this.mPrintable = new MyPrintable(c);
		this.mFormat = pf;
	}
	
	public int getNumberOfPages()
	{
		return 1;
	}
	
	public PageFormat getPageFormat(int i) 
	throws IndexOutOfBoundsException
	{
		// Landscape is set on the PageFormat object handed to the constructor, each time this is
		// called, so the caller's own format object is changed as well.
		this.mFormat.setOrientation(PageFormat.LANDSCAPE);
		return this.mFormat;
	}
	
	public Printable getPrintable(int i) 
	throws IndexOutOfBoundsException 
	{
		return mPrintable;
	}
	
	
	
	class MyPrintable 
	implements Printable 
	{			
		private final JComponent mComp;			
		public MyPrintable(JComponent c)
		{
			this.mComp = c;
		}
		
		public int print(Graphics g,PageFormat pf,int pageIndex) 
		throws PrinterException 
		{
			
			Graphics2D g2 = (Graphics2D) g;			
			g2.translate(pf.getImageableX(), pf.getImageableY());		
			double px = pf.getImageableWidth();
			double py = pf.getImageableHeight();
			// One pixel is taken off each component dimension before the ratios are formed.
			double sx = this.mComp.getWidth() - 1;
			double sy = this.mComp.getHeight() - 1;			
			double scale;			
			// Comparing aspect ratios picks the limiting axis. Example: a 500x700 page and a
			// 1001x501 component give sx 1000 and sy 500; 0.71 < 2, so scale is 0.5 and the
			// drawing fills 500x250.
			if (px / py < sx / sy) {
				scale = px / sx;
			} else {
				scale = py / sy;
			}			
			g2.scale((float) scale, (float) scale);
			this.mComp.print(g);
			// Only index 0 reports a page; the painting above runs whatever the index.
			if (pageIndex < 1) {
				return Printable.PAGE_EXISTS;
			} else{
				return Printable.NO_SUCH_PAGE;
			}
		}
	}	
}
