/*
 * Empty subclass of JPanelWrapper with no added fields or behaviour.
 */
package ananas.cust.app.ir_therm.gui.widget;

import ananas.lib.blueprint2.swing.JPanelWrapper;

public class LineViewCornerWrapper 
extends JPanelWrapper
{
}
