/*
 * Empty subclass of JComboBoxWrapper; it adds no fields or behaviour.
 */
package ananas.cust.app.ir_therm.gui.widget;

import ananas.lib.blueprint2.swing.JComboBoxWrapper;

public class ColorComboWrapper 
extends JComboBoxWrapper
{
}
