/*
 * Starts the monitor tool on a test standard input and feeds two lines, one ending in CR LF and
 * one in LF. The raw bytes must land unchanged in a logs file created after the test began. The
 * window's list must show a "log to file" entry followed by each line with its line ending
 * removed.
 */
package ananas.cust.app.ir_therm.tools;

import static ananas.cust.app.ir_therm.UiTestKit.*;
import static org.junit.Assert.*;

import ananas.cust.app.ir_therm.FeedInput;
import ananas.cust.app.ir_therm.Irth;

import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.ListModel;

import org.junit.Test;

public class Irth2MonitorTest
{
	/**
	 * Each input line is listed in the window and the raw input goes to logs/log-MS.txt.
	 */
	@Test
	public void listsTheLinesAndLogsTheRawInput() throws Exception
	{
		final FeedInput in = new FeedInput();
		System.setIn(in);
		// Log names carry a millisecond time, so only logs made from now on are taken for this
		// run.
		final long start = System.currentTimeMillis();
		Irth2Monitor.main(new String[0]);
		in.feed("$DATAv3,0,1,80 90 AD B7 00 00 00 00,0\r\nsecond\n");

		final File logs = new File(Irth.getWorkingDirectory(), "logs");
		// 46 bytes is the whole fed text: the 37-character data line, CR LF, then "second" and LF.
		assertTrue(waitFor(() -> _log(logs, start) != null && _log(logs, start).length() >= 46, 5000));
		assertEquals("$DATAv3,0,1,80 90 AD B7 00 00 00 00,0\r\nsecond\n",
				new String(Files.readAllBytes(_log(logs, start).toPath()), "UTF-8"));

		final JList<?> list = onEdt(() -> {
			for (Frame f : Frame.getFrames()) {
				if (f instanceof JFrame) {
					return find(f, JList.class, l -> true);
				}
			}
			return null;
		});
		// Three entries: the log notice, then the two lines.
		assertTrue(waitFor(() -> list.getModel().getSize() == 3, 3000));
		final ListModel<?> m = list.getModel();
		assertTrue(m.getElementAt(0).toString().startsWith("log to file "));
		assertEquals("$DATAv3,0,1,80 90 AD B7 00 00 00 00,0", m.getElementAt(1));
		assertEquals("second", m.getElementAt(2));
	}

	private static File _log(File dir, long since)
	{
		// The part of the name between "log-" and its last four characters must parse as a
		// millisecond time.
		final File[] files = dir.listFiles((d, n) -> n.startsWith("log-")
				&& Long.parseLong(n.substring(4, n.length() - 4)) >= since);
		return (files == null || files.length == 0) ? null : files[0];
	}
}
