/*
 * Checks that the window's Connect and Disconnect commands gate the readings coming in on standard
 * input. A line fed while disconnected must leave the label alone, and the same line fed after
 * reconnecting must reach it.
 */
package ananas.cust.app.ir_therm.gui;

import static ananas.cust.app.ir_therm.UiTestKit.*;
import static org.junit.Assert.*;

import ananas.cust.app.ir_therm.FeedInput;
import ananas.cust.app.ir_therm.core.SafeThermoFactory;
import ananas.cust.app.ir_therm.core.ShellThermoFactory;

import org.junit.Test;

public class ConnectCommandTest
{
	/**
	 * Readings from standard input show in the window; Disconnect stops publishing
	 * them and Connect resumes.
	 */
	@Test
	public void disconnectStopsTheReadingsAndConnectResumesThem() throws Exception
	{
		final FeedInput in = new FeedInput();
		System.setIn(in);
		SafeThermoFactory.s_thermo_factory_class = ShellThermoFactory.class;
		final MainFrame f = onEdt(() -> (MainFrame) new MainCtrl().getFrame());

		in.feed("$DATAv3,0,1797552855492,80 90 AD B7 00 00 00 00,0\n");
		// The connection label is checked only after the first reading appears, so the reader is
		// known to have started.
		assertTrue(waitFor(() -> f.getCurrentTempe().getText().equals("21.5°C"), 3000));
		assertEquals("Connection : Connected", f.getConnectionStatus().getText());

		edt(() -> f._processCommand("ctrl_disconnect"));
		assertTrue(waitFor(() -> f.getConnectionStatus().getText().equals("Connection : Disconnected"), 3000));
		assertTrue(f.getToolConnect().isEnabled());
		assertFalse(f.getToolDisconnect().isEnabled());
		// This payload shows as 30.0 °C when fed after reconnecting. The unchanged 21.5 °C half a
		// second later shows it was dropped.
		in.feed("$DATAv3,1,1797552856492,80 91 A2 BC 00 00 00 00,0\n");
		Thread.sleep(500);
		assertEquals("21.5°C", onEdt(() -> f.getCurrentTempe().getText()));

		edt(() -> f._processCommand("ctrl_connect"));
		in.feed("$DATAv3,2,1797552857492,80 91 A2 BC 00 00 00 00,0\n");
		assertTrue(waitFor(() -> f.getCurrentTempe().getText().equals("30.0°C"), 3000));
		assertEquals("Connection : Connected", f.getConnectionStatus().getText());
		assertFalse(f.getToolConnect().isEnabled());
	}
}
