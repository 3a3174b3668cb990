/*
 * Exercises the Help, About, Print and Exit paths of one shared main window built once for the
 * class. Help must hand the shipped help page to a browser whose launch is logged to a file. About
 * must open a modal dialog. Printing must fit the chart on one landscape page. Closing must save
 * the recording and app.ini, and print exit markers to standard output.
 */
package ananas.cust.app.ir_therm.gui;

import static ananas.cust.app.ir_therm.UiTestKit.*;
import static org.junit.Assert.*;

import ananas.cust.app.ir_therm.FeedInput;
import ananas.cust.app.ir_therm.Irth;
import ananas.cust.app.ir_therm.core.IDataCenter;
import ananas.cust.app.ir_therm.core.IMainDoc;
import ananas.cust.app.ir_therm.core.SafeThermoFactory;
import ananas.cust.app.ir_therm.core.ShellThermoFactory;
import ananas.cust.app.ir_therm.gui.print.JComponentVista;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Print, help, about and exit, from the main window.
 */
public class HelpAboutPrintExitTest
{
	@ClassRule
	public static final TemporaryFolder sTmp = new TemporaryFolder();
	static final FeedInput sIn = new FeedInput();
	static MainFrame sFrame;

	@BeforeClass
	public static void startProgram() throws Exception
	{
		System.setIn(sIn);
		SafeThermoFactory.s_thermo_factory_class = ShellThermoFactory.class;
		sFrame = onEdt(() -> (MainFrame) new MainCtrl().getFrame());
		edt(() -> sFrame.show());
	}

	@Test
	public void helpContentOpensTheHelpPageThatTheBuildShips() throws Exception
	{
		// The test reads the opened page's path from the file named by IRTH_BROWSER_LOG. If the
		// variable is unset, new File(null) throws a NullPointerException.
		final File log = new File(System.getenv("IRTH_BROWSER_LOG"));
		log.delete();
		edt(() -> assertTrue(sFrame._processCommand("help_content")));
		assertTrue(waitFor(() -> log.length() > 0, 5000));
		final File page = new File(new String(Files.readAllBytes(log.toPath()), "UTF-8").trim());
		assertEquals(new File(Irth.getWorkingDirectory(), "help/index.html").getAbsoluteFile(), page);
		assertTrue(new String(Files.readAllBytes(page.toPath()), "UTF-8").contains("Change Unit"));
	}

	@Test
	public void aboutShowsItsDialogUntilItIsClosed() throws Exception
	{
		// The command is posted rather than run with edt, because the modal About dialog blocks
		// the event-thread call until it closes. waitDialog finds it meanwhile.
		SwingUtilities.invokeLater(() -> sFrame._processCommand("help_about"));
		final JDialog dlg = waitDialog(d -> "About".equals(d.getTitle()));
		assertNotNull(dlg);
		assertTrue(dlg.isModal());
		assertNotNull(find(dlg, JLabel.class, l -> l.getText().contains("v11")));
		edt(() -> dlg.dispatchEvent(new WindowEvent(dlg, WindowEvent.WINDOW_CLOSING)));
		assertTrue(waitFor(() -> !dlg.isShowing(), 3000));
	}

	@Test
	public void aPrintedPageShowsTheChartOnOneLandscapePage() throws Exception
	{
		// the print view holds the chart; the chart itself paints its own content
		for (JComponent view : new JComponent[] { (JComponent) sFrame.getLineView().getParent(), sFrame.getLineView() }) {
			final PageFormat pf = new PageFormat();
			final JComponentVista vista = new JComponentVista(view, pf);
			assertEquals(1, vista.getNumberOfPages());
			assertEquals(PageFormat.LANDSCAPE, vista.getPageFormat(0).getOrientation());

			// A white page, so only pixels the print paints black are counted.
			final BufferedImage page = new BufferedImage((int) pf.getWidth(), (int) pf.getHeight(),
					BufferedImage.TYPE_INT_RGB);
			final Graphics2D g = page.createGraphics();
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, page.getWidth(), page.getHeight());
			final Printable p = vista.getPrintable(0);
			assertEquals(Printable.PAGE_EXISTS, (int) onEdt(() -> p.print(g, pf, 0)));
			// Only page 0 exists, so the chart fits on one page.
			assertEquals(Printable.NO_SUCH_PAGE, (int) onEdt(() -> p.print(g, pf, 1)));
			int chart = 0;
			for (int x = 0; x < page.getWidth(); x++) {
				for (int y = 0; y < page.getHeight(); y++) {
					// The mask drops the alpha byte, so only pure black pixels count.
					chart += (page.getRGB(x, y) & 0xffffff) == 0 ? 1 : 0;
				}
			}
			assertTrue("the chart's black background fills most of the page",
					chart > page.getWidth() * page.getHeight() / 2);
		}
	}

	@Test
	public void closingSavesTheRecordingAndTheSettingsAndPrintsTheMarkers() throws Exception
	{
		// Deleted first so that its existence after closing proves it was written. It is deleted
		// again at the end.
		final File appIni = new File(Irth.getWorkingDirectory(), "app.ini");
		appIni.delete();
		final IDataCenter dc = sFrame.getDataCenter();
		final File file = new File(sTmp.getRoot(), "x.irt");
		edt(() -> {
			final IMainDoc md = dc.newDoc(file);
			md.setReadonly(false);
			dc.setMainDoc(md);
			md.start();
		});
		sIn.feed("$DATAv3,0,1797552855000,80 90 AD B7 00 00 00 00,0\n$DATAv3,1,1797552856000,80 90 AD B8 00 00 00 00,0\n");
		assertTrue(waitFor(() -> sFrame.getDataNumber().getText().equals("2"), 3000));

		final PrintStream out = System.out;
		final ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Standard output is captured for the close only, and restored in finally even if onClose
		// throws.
		System.setOut(new PrintStream(buf, true));
		try {
			edt(() -> dc.onClose());
		} finally {
			System.setOut(out);
		}
		// Splitting with limit -1 keeps trailing empty pieces, so pieces minus one is exactly the
		// number of $EXIT$ markers: four.
		assertEquals(4, buf.toString("UTF-8").split("\\$EXIT\\$", -1).length - 1);
		assertTrue(file.exists());
		final java.util.List<String> part = Files.readAllLines(new File(sTmp.getRoot(), "x.irt.files/part0.txt").toPath());
		// The blank line is third from last, so exactly two sample lines follow it.
		assertEquals("two samples after the blank line", part.size() - 3, part.indexOf(""));
		assertTrue(appIni.delete());
	}
}
