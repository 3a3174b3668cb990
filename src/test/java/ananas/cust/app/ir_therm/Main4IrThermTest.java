/*
 * Starts the whole program on the simulated thermometer and drives its main window as a user
 * would. It finds the shown frame and its labels on the Swing thread, waits for readings, switches
 * the unit through the menu, and checks that console output lands in the log folder.
 */
package ananas.cust.app.ir_therm;

import static ananas.cust.app.ir_therm.UiTestKit.*;
import static org.junit.Assert.*;

import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;

import org.junit.Test;

public class Main4IrThermTest
{
	/**
	 * The program's start builds the main window from MainFrame.xml, and a menu command
	 * reaches _processCommand.
	 */
	@Test
	public void startShowsMainWindowAndMenuCommandsReachTheFrame() throws Exception
	{
		Main4IrTherm.main(new String[] { "-driver", "ananas.cust.app.ir_therm.core.VirtualThermoFactory",
				"-sub-buffer-size", "5" });
		// Frame.getFrames lists every frame the program has made, so only a showing JFrame counts
		// as the main window.
		final JFrame frame = onEdt(() -> {
			for (Frame f : Frame.getFrames()) {
				if (f instanceof JFrame && f.isShowing()) {
					return (JFrame) f;
				}
			}
			return null;
		});
		assertNotNull("main window shown", frame);
		assertEquals("IR Thermometer Recorder", frame.getTitle());
		// Labels are picked by their text, so these patterns must match what the window shows both
		// before and after the first reading.
		final JLabel status = find(frame, JLabel.class, l -> l.getText().startsWith("Connection : "));
		final JLabel temper = find(frame, JLabel.class, l -> l.getText().matches("---|-?[0-9.]+°[CF]"));
		assertTrue(waitFor(() -> status.getText().equals("Connection : Connected"), 5000));
		assertTrue("a reading in °C", waitFor(() -> temper.getText().endsWith("°C"), 5000));

		final JMenuItem changeUnit = find(frame.getJMenuBar(), JMenuItem.class, m -> "Change Unit".equals(m.getText()));
		edt(() -> changeUnit.doClick());
		assertTrue("unit changed to °F", waitFor(() -> temper.getText().endsWith("°F"), 5000));

		// the console is copied to logs/ on a flush, non-ASCII bytes included
		final byte[] line = ("log check " + System.nanoTime() + " 25°C\n").getBytes("UTF-8");
		// The nano time makes the line unique, so an _out.log left by an earlier run cannot
		// satisfy the check.
		System.out.write(line);
		System.out.flush();
		boolean logged = false;
		for (File log : new File(Irth.getWorkingDirectory(), "logs").listFiles()) {
			logged |= log.getName().endsWith("_out.log")
					&& new String(Files.readAllBytes(log.toPath()), "UTF-8").contains(new String(line, "UTF-8"));
		}
		assertTrue(logged);
	}
}
