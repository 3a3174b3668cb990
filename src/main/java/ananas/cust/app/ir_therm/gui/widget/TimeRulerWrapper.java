/*
 * Blueprint wrapper for TimeRuler that adds nothing to JPanelWrapper.
 */
package ananas.cust.app.ir_therm.gui.widget;

import ananas.lib.blueprint2.swing.JPanelWrapper;

public class TimeRulerWrapper extends JPanelWrapper {

}
