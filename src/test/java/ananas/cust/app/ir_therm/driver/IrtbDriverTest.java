/*
 * Checks the driver that starts the command named in irtb.ini and reads its output, and the reader
 * and parser that turn those lines into results. One case runs the same driver from a copy of the
 * classes in a folder whose name holds a space. The parser cases feed lines directly.
 */
package ananas.cust.app.ir_therm.driver;

import static org.junit.Assert.*;

import ananas.cust.app.ir_therm.Irth;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IrtbDriverTest
{
	@Rule
	public final TemporaryFolder mTmp = new TemporaryFolder();

	/**
	 * The driver runs the command of irtb.ini and the reader parses its lines.
	 */
	@Test
	public void readsTheLinesOfTheCommandNamedInIrtbIni() throws Exception
	{
		// irtb.ini is written into the program's working directory, where the driver looks for it,
		// and the command path is relative to that directory.
		final FileOutputStream ini = new FileOutputStream(new File(Irth.getWorkingDirectory(), "irtb.ini"));
		ini.write("command=../stubs/irth-device --rx -i 0 21.5 err -1\n".getBytes("UTF-8"));
		ini.close();

		final IrtbConnection conn = new IrtbDriver().openConnection();
		final IrtbReader rdr = new IrtbReader(conn.getInputStream());
		IrtbResult r = rdr.read();
		assertEquals(IrtbResult.code_info, r.code);
		assertEquals("irth-device stand-in", r.message);
		r = rdr.read();
		assertEquals(IrtbResult.code_success, r.code);
		assertEquals(21.5, r.temper_c, 1e-9);
		r = rdr.read();
		assertEquals(IrtbResult.code_error, r.code);
		assertEquals("no reading", r.message);
		r = rdr.read();
		assertEquals(-1.0, r.temper_c, 1e-9);
		// null marks the end of the command's output.
		assertNull(rdr.read());
		conn.close();

		// the same from a working directory with a space in its path: a copy of the program there
		final File dir = mTmp.newFolder("a b");
		final File classes = new File(dir, "classes");
		// The link puts the compiled classes inside the folder with the space, and the test
		// expects a driver loaded from there to read the irtb.ini in that folder.
		Files.createSymbolicLink(classes.toPath(), new File(Irth.getWorkingDirectory(), "classes").toPath());
		final File stub = new File(Irth.getWorkingDirectory(), "../stubs/irth-device");
		Files.write(new File(dir, "irtb.ini").toPath(),
				("command=" + dir.toPath().relativize(stub.toPath()) + " --rx 21.5\n").getBytes("UTF-8"));
		// The null parent keeps the copy's classes apart from the test's own, so they are reached
		// by reflection. Only InputStream, a platform class both loaders share, can be cast.
		final ClassLoader copy = new URLClassLoader(new URL[] { classes.toURI().toURL() }, null);
		final Object driver = copy.loadClass(IrtbDriver.class.getName()).newInstance();
		final Object conn2 = driver.getClass().getMethod("openConnection").invoke(driver);
		final InputStream in = (InputStream) copy.loadClass(IrtbConnection.class.getName())
				.getMethod("getInputStream").invoke(conn2);
		assertEquals("$INFO:irth-device stand-in", new BufferedReader(new InputStreamReader(in, "UTF-8")).readLine());
	}

	@Test
	public void hexDecoding()
	{
		final IrtbResultParser p = new IrtbResultParser();
		// $DATA-RX lines carry an index and the hex bytes. The tagged group gives the reading in
		// tenths, here FFF6 as -10, so -1.0.
		assertEquals(-1.0, p.parse("$DATA-RX:1,8F 9F AF B6 00 00 00 00").temper_c, 1e-9);
		assertEquals(30.0, p.parse("$DATA-RX:2,00 80 91 A2 BC 00").temper_c, 1e-9);
		assertEquals("the group may end the line", 30.0, p.parse("$DATA-RX:3,00 00 00 00 80 91 A2 BC").temper_c,
				1e-9);
		// a group that is not tagged is no reading, even after a longer line that had one
		assertSame(IrtbResultParser.null_data, p.parse("$DATA-RX:4,80 91 A2 CC"));
		assertSame(IrtbResultParser.null_data, p.parse("garbage"));
	}

	@Test
	public void linesEndAtCrLfOrCrLf() throws Exception
	{
		final IrtbReader rdr = new IrtbReader(new ByteArrayInputStream(
				"$INFO:a\r$INFO:b\n$INFO:c\r\n".getBytes("UTF-8")));
		assertEquals("a", rdr.read().message);
		assertEquals("b", rdr.read().message);
		assertEquals("c", rdr.read().message);
		// the LF of CRLF ends an empty line
		assertSame(IrtbResultParser.null_data, rdr.read());
		assertNull(rdr.read());
	}
}
