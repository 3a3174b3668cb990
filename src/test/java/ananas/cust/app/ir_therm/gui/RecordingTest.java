/*
 * Drives recordings end to end through the main window's posted commands, answering its dialogs,
 * file choosers and messages. The class setup sets standard input and the home folder to test
 * objects and shrinks parts to three samples before building one frame shared by every test. Each
 * test starts a new recording in the temporary folder and feeds readings a second apart. It then
 * checks the window's labels, the part files on disk, and the documents reopened from them.
 */
package ananas.cust.app.ir_therm.gui;

import static ananas.cust.app.ir_therm.UiTestKit.*;
import static org.junit.Assert.*;

import ananas.cust.app.ir_therm.FeedInput;
import ananas.cust.app.ir_therm.core.Const;
import ananas.cust.app.ir_therm.core.IDataBuffer;
import ananas.cust.app.ir_therm.core.IDataCenter;
import ananas.cust.app.ir_therm.core.IMainDoc;
import ananas.cust.app.ir_therm.core.SafeThermoFactory;
import ananas.cust.app.ir_therm.core.ShellThermoFactory;
import ananas.cust.app.ir_therm.core.ThermoResult;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Recordings made, stopped, saved, copied and opened through the main window's
 * commands, with readings from standard input.
 */
public class RecordingTest
{
	@ClassRule
	public static final TemporaryFolder sTmp = new TemporaryFolder();
	static final FeedInput sIn = new FeedInput();
	static MainFrame sFrame;
	static IDataCenter sDc;
	/**
	 * Shared by all tests, so the timestamps keep rising from one recording to the next.
	 */
	static long sTime = 1797552855000L;

	@BeforeClass
	public static void startProgram() throws Exception
	{
		System.setIn(sIn);
		// Whatever the program keeps under the home folder lands in the temporary folder.
		System.setProperty("user.home", sTmp.getRoot().getPath());
		SafeThermoFactory.s_thermo_factory_class = ShellThermoFactory.class;
		// Three samples per part, so a fourth taken sample starts a second part.
		Const.sub_buffer_size = 3;
		sFrame = onEdt(() -> (MainFrame) new MainCtrl().getFrame());
		sDc = sFrame.getDataCenter();
	}

	/**
	 * Feeds one reading, stamped a second after the last one.
	 */
	private static void _reading(double c)
	{
		sTime += 1000;
		sIn.reading(sTime, c);
	}

	private static void _command(String cmd)
	{
		// Commands are posted, not waited on, because many open modal dialogs or file choosers
		// that the caller must answer next.
		SwingUtilities.invokeLater(() -> sFrame._processCommand(cmd));
	}

	private static <T> List<T> _all(JDialog dlg, Class<T> type)
	{
		final List<T> list = new ArrayList<T>();
		// ArrayList.add returns true, so the predicate is always false. find therefore visits
		// every component and collects all of the type.
		find(dlg, type, c -> !list.add(c));
		return list;
	}

	/**
	 * Control > Start with the dialog's fields set; the unit and rate are indices into their
	 * combos.
	 */
	private static void _startDialog(String high, String low, int unit, int rate) throws Exception
	{
		_command("ctrl_start");
		final JDialog dlg = waitDialog(d -> "Start Recording".equals(d.getTitle()));
		edt(() -> {
			// The first text field takes the high alarm, the second the low one.
			_all(dlg, JTextField.class).get(0).setText(high);
			_all(dlg, JTextField.class).get(1).setText(low);
			_all(dlg, JComboBox.class).get(0).setSelectedIndex(unit);
			_all(dlg, JComboBox.class).get(1).setSelectedIndex(rate);
		});
		final JButton ok = find(dlg, JButton.class, b -> b.getText().equals("OK"));
		// The click is posted because OK opens the file chooser that the caller answers next.
		SwingUtilities.invokeLater(() -> ok.doClick());
	}

	private static IMainDoc _startRecording(File file, String high, String low, int unit, int rate)
			throws Exception
	{
		_startDialog(high, low, unit, rate);
		answerChooser(file);
		assertTrue(waitFor(() -> sDc.getMainDoc().getFile().equals(file), 5000));
		return sDc.getMainDoc();
	}

	private static IMainDoc _open(File file) throws Exception
	{
		_command("file_open");
		answerChooser(file);
		assertTrue(waitFor(() -> sDc.getMainDoc().getFile().equals(file), 5000));
		return sDc.getMainDoc();
	}

	private static boolean _dataNumber(String n) throws Exception
	{
		return waitFor(() -> sFrame.getDataNumber().getText().equals(n), 5000);
	}

	private static boolean _secondPartStarted() throws Exception
	{
		// A second part shows as a second sub-list item, with the counter restarted at 1.
		return waitFor(() -> sFrame.getSubList().getItemCount() == 2 && sFrame.getDataNumber().getText().equals("1"),
				5000);
	}

	private static List<String> _tableValues()
	{
		final List<String> list = new ArrayList<String>();
		for (int i = 0; i < sFrame.getDataTable().getRowCount(); i++) {
			list.add((String) sFrame.getDataTable().getValueAt(i, 2));
		}
		return list;
	}

	/**
	 * The items of a part file: the lines after the first blank one.
	 */
	private static List<String> _items(File part) throws Exception
	{
		final List<String> lines = Files.readAllLines(part.toPath());
		// With no blank line, indexOf gives -1 and the whole file is returned.
		return lines.subList(lines.indexOf("") + 1, lines.size());
	}

	@Test
	public void aRecordingWritesPartsWithXlsCopiesAndOpensAgain() throws Exception
	{
		final File file = new File(sTmp.getRoot(), "rec1.irt");
		// Unit index 0 is °C and rate index 1 shows as "2 s".
		_startRecording(file, "35", "10", 0, 1);
		// the rate is 2 s and readings come every second: every other one is taken; the part
		// holds 3 samples, so the fourth starts a new part
		for (double c : new double[] { 20.0, 20.5, 21.0, 21.5, 22.0, 22.5, 23.0 }) {
			_reading(c);
		}
		assertTrue(_secondPartStarted());
		assertEquals("rec1.irt", sFrame.getMainFileName().getText());
		assertEquals("2 s", sFrame.getSampleRate().getText());
		assertEquals("35.0°C", sFrame.getHighAlarm().getText());
		assertEquals("10.0°C", sFrame.getLowAlarm().getText());
		assertEquals("23.0°C", sFrame.getMaxValue().getText().split(" ")[0]);
		_command("ctrl_stop");

		final File parts = new File(sTmp.getRoot(), "rec1.irt.files");
		// part1.txt only appears once the recording stops, so its appearance shows the stop
		// finished. The .xls copies are checked after it.
		assertTrue(waitFor(() -> new File(parts, "part1.txt").exists(), 3000));
		for (String name : new String[] { "part0.txt", "part0.txt.xls", "part1.txt.xls" }) {
			assertTrue(name, new File(parts, name).exists());
		}
		assertEquals(3, _items(new File(parts, "part0.txt")).size());

		final IMainDoc md = _open(file);
		// A reopened recording is read-only, and its part files are selected through the sub list.
		assertTrue(md.isReadonly());
		assertEquals(2, sFrame.getSubList().getItemCount());
		assertEquals("2 s", sFrame.getSampleRate().getText());
		assertEquals("35.0°C", sFrame.getHighAlarm().getText());
		edt(() -> sFrame.getSubList().setSelectedIndex(0));
		assertTrue(_dataNumber("3"));
		assertEquals(java.util.Arrays.asList("20.0", "21.0", "22.0"), onEdt(() -> _tableValues()));
		edt(() -> sFrame.getSubList().setSelectedIndex(1));
		assertTrue(_dataNumber("1"));
		assertEquals(java.util.Arrays.asList("23.0"), onEdt(() -> _tableValues()));
	}

	@Test
	public void saveWritesTheCurrentPartAndStopEndsTheRecording() throws Exception
	{
		final File file = new File(sTmp.getRoot(), "rec2.irt");
		// Rate index 0 keeps every reading. The saved settings give that rate a value of 1000.
		_startRecording(file, "40", "0", 0, 0);
		_reading(25.0);
		_reading(26.0);
		assertTrue(_dataNumber("2"));
		final File part0 = new File(sTmp.getRoot(), "rec2.irt.files/part0.txt");
		// Nothing is on disk until Save, because the part is not yet full.
		assertFalse(part0.exists());
		_command("file_save");
		assertTrue(waitFor(() -> part0.exists(), 3000));
		assertEquals(2, _items(part0).size());

		_command("ctrl_stop");
		// Fed after the stop, this reading must not be added: both the counter and the buffer stay
		// at 2.
		_reading(27.0);
		Thread.sleep(500);
		assertEquals("2", onEdt(() -> sFrame.getDataNumber().getText()));
		assertEquals(2, sDc.getMainDoc().getLastDataBuffer().count());
	}

	@Test
	public void saveAsWritesACopyThatOpensWithTheSameSamplesAndSettings() throws Exception
	{
		final File file = new File(sTmp.getRoot(), "rec3.irt");
		// Unit index 1 is °F, so the alarms are 90 °F and 41 °F.
		_startRecording(file, "90", "41", 1, 0);
		// Every reading is kept: 30 to 32 fill part 0 and 33 starts part 1.
		for (double c : new double[] { 30.0, 31.0, 32.0, 33.0 }) {
			_reading(c);
		}
		assertTrue(_secondPartStarted());

		final File copy = new File(sTmp.getRoot(), "copy.irt");
		_command("file_save_as");
		answerChooser(copy);
		assertTrue(waitFor(() -> sDc.getMainDoc().getFile().equals(copy), 5000));
		assertEquals("copy.irt", sFrame.getMainFileName().getText());

		// The original is opened without making it the main document, so its buffers can be
		// compared sample by sample with the copy's.
		final IMainDoc orig = sDc.openDoc(file);
		final IMainDoc dup = _open(copy);
		assertEquals(2, dup.countSubDoc());
		assertEquals("°F", "" + dup.getSettings().getUnit());
		assertEquals("90.0°F", "" + dup.getSettings().getHighAlarm());
		assertEquals("41.0°F", "" + dup.getSettings().getLowAlarm());
		assertEquals(1000, dup.getSettings().getSampleRate().getValue());
		for (int i = 0; i < 2; i++) {
			final IDataBuffer a = orig.getSubDoc(i).newBuffer();
			final IDataBuffer b = dup.getSubDoc(i).newBuffer();
			assertEquals(i == 0 ? 3 : 1, b.count());
			for (int k = 0; k < a.count(); k++) {
				final ThermoResult x = a.get(k), y = b.get(k);
				assertEquals(x.getIndex(), y.getIndex());
				assertEquals(x.getTimestamp().milliseconds(), y.getTimestamp().milliseconds());
				assertEquals("" + x.getTemperature(), "" + y.getTemperature());
			}
		}
		// 30 °C × 1.8 + 32 = 86 °F: samples read back in the recording's unit.
		assertEquals("86.0°F", "" + dup.getSubDoc(0).newBuffer().get(0).getTemperature());
	}

	@Test
	public void cancelAndUnusableFilesKeepTheDocument() throws Exception
	{
		final IMainDoc before = sDc.getMainDoc();
		_command("file_open");
		// Opening a file that does not exist shows an error and keeps the current document.
		answerChooser(new File(sTmp.getRoot(), "missing.irt"));
		assertTrue(answerMessage().startsWith("cannot open the file"));
		assertSame(before, sDc.getMainDoc());

		_command("ctrl_start");
		final JDialog dlg = waitDialog(d -> "Start Recording".equals(d.getTitle()));
		final JButton cancel = find(dlg, JButton.class, b -> b.getText().equals("Cancel"));
		SwingUtilities.invokeLater(() -> cancel.doClick());
		assertTrue(waitFor(() -> !dlg.isShowing(), 3000));

		// an existing file is refused and asked again; cancelling the chooser then ends it
		final File existing = sTmp.newFile("existing.irt");
		_startDialog("40", "0", 0, 0);
		answerChooser(existing);
		assertTrue(answerMessage().startsWith("The file is existed"));
		answerChooser(null);
		Thread.sleep(300);
		assertSame(before, sDc.getMainDoc());
		assertEquals(0, existing.length());
	}
}
