package ananas.cust.app.ir_therm.driver;

import static org.junit.Assert.*;

import ananas.cust.app.ir_therm.Irth;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

public class IrtbDriverTest
{
	/**
	 * Job 19: the driver runs the command of irtb.ini and the reader parses its lines.
	 */
	@Test
	public void readsTheLinesOfTheCommandNamedInIrtbIni() throws Exception
	{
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
		assertNull(rdr.read());
		conn.close();
	}

	@Test
	public void hexDecoding()
	{
		final IrtbResultParser p = new IrtbResultParser();
		assertEquals(-1.0, p.parse("$DATA-RX:1,8F 9F AF B6 00 00 00 00").temper_c, 1e-9);
		assertEquals(30.0, p.parse("$DATA-RX:2,00 80 91 A2 BC 00").temper_c, 1e-9);
		// a group that is not tagged, and a last byte with no separator after it, are no
		// reading, even after a line that had one
		assertSame(IrtbResultParser.null_data, p.parse("$DATA-RX:3,80 91 A2 CC 00"));
		assertSame(IrtbResultParser.null_data, p.parse("$DATA-RX:4,80 91 A2 BC"));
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
