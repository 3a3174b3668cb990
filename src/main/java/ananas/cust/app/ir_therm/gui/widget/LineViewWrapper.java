/*
 * Subclass of JPanelWrapper that adds only an empty constructor.
 */
package ananas.cust.app.ir_therm.gui.widget;

import ananas.lib.blueprint2.swing.JPanelWrapper;

public class LineViewWrapper 
extends JPanelWrapper
{
	public LineViewWrapper()
	{
		
	}
}
