/*
 * Starts the main window twice with the shell thermometer on an empty input, so no reading arrives
 * and only the settings matter. Between the starts, the data center's close writes app.ini, and
 * the second window must restore the chart colours, the combos and the grid flags from it. The
 * file is removed before and after, so nothing from an earlier run leaks in.
 */
package ananas.cust.app.ir_therm.gui;

import static ananas.cust.app.ir_therm.UiTestKit.*;
import static org.junit.Assert.*;

import ananas.cust.app.ir_therm.FeedInput;
import ananas.cust.app.ir_therm.Irth;
import ananas.cust.app.ir_therm.core.SafeThermoFactory;
import ananas.cust.app.ir_therm.core.ShellThermoFactory;
import ananas.cust.app.ir_therm.gui.widget.ColorCombo;
import ananas.cust.app.ir_therm.gui.widget.line.ILineStyle;

import java.awt.Color;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

public class AppSettingsTest
{
	private final File mAppIni = new File(Irth.getWorkingDirectory(), "app.ini");

	@After
	public void removeAppIni()
	{
		mAppIni.delete();
	}

	private static MainFrame _start() throws Exception
	{
		// Each call builds a fresh frame that picks up whatever app.ini holds on disk at that
		// moment.
		return onEdt(() -> (MainFrame) new MainCtrl().getFrame());
	}

	/**
	 * Colours chosen in the combos recolour the chart; on close they and the view flags go
	 * to app.ini, which the next start reads back.
	 */
	@Test
	public void chosenColoursReachTheChartAndComeBackAtTheNextStart() throws Exception
	{
		mAppIni.delete();
		System.setIn(new FeedInput());
		SafeThermoFactory.s_thermo_factory_class = ShellThermoFactory.class;
		final MainFrame f = _start();
		final ILineStyle style = f.getLineView().getModel().getLineStyle();
		// The combo indices map to the colours asserted below, and the chart's line style takes
		// each change at once.
		edt(() -> {
			f.getBgColor().setSelectedIndex(4);
			f.getFgColor().setSelectedIndex(11);
			f.getAlarmHighColor().setSelectedIndex(13);
			f.getAlarmLowColor().setSelectedIndex(5);
			f._processCommand("view_grid_y");
		});
		assertEquals(Color.RED, style.getBackgroundColor());
		assertEquals(Color.ORANGE, style.getLineColor());
		assertEquals(Color.YELLOW, style.getAlarmColorH());
		assertEquals(Color.GREEN, style.getAlarmColorL());

		// the last entry asks the colour chooser
		final ColorCombo fg = f.getFgColor();
		// invokeLater, not edt, lets the test thread go on to find and answer the chooser dialog
		// instead of waiting for the selection call to return.
		SwingUtilities.invokeLater(() -> fg.setSelectedIndex(fg.getItemCount() - 1));
		final JDialog dlg = waitDialog(d -> find(d, JColorChooser.class, c -> true) != null);
		edt(() -> {
			find(dlg, JColorChooser.class, c -> true).setColor(new Color(1, 2, 3));
			find(dlg, JButton.class, b -> "OK".equals(b.getText())).doClick();
		});
		assertTrue(waitFor(() -> new Color(1, 2, 3).equals(style.getLineColor()), 3000));

		edt(() -> f.getDataCenter().onClose());
		assertTrue(mAppIni.exists());

		final MainFrame g = _start();
		final ILineStyle style2 = g.getLineView().getModel().getLineStyle();
		assertEquals(Color.RED, style2.getBackgroundColor());
		assertEquals(new Color(1, 2, 3), style2.getLineColor());
		assertEquals(Color.YELLOW, style2.getAlarmColorH());
		assertEquals(Color.GREEN, style2.getAlarmColorL());
		assertEquals(Color.RED, g.getBgColor().getColor());
		assertEquals(Color.GREEN, g.getAlarmLowColor().getColor());
		// Only the grid Y flag was switched, so grid X must come back unselected.
		assertTrue(g.getMenuItemViewGridY().isSelected());
		assertFalse(g.getMenuItemViewGridX().isSelected());
	}
}
