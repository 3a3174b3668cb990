/*
 * Builds a fresh recording document in a temporary folder for each case and feeds it samples
 * directly. The tests check which samples appendRecord accepts and how the accepted ones are
 * spread over parts.
 */
package ananas.cust.app.ir_therm.core;

import static org.junit.Assert.*;

import ananas.cust.app.ir_therm.event.DefaultEventDispatcher;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The rules of appendRecord: recording state, the sample-rate window, units and full parts.
 */
public class DefaultMainDocumentTest
{
	@Rule
	public final TemporaryFolder mTmp = new TemporaryFolder();

	private DefaultMainDocument _doc(int cap)
	{
		// The part capacity is a static setting, so it must be set before the document is created,
		// and each test sets its own.
		Const.sub_buffer_size = cap;
		final DefaultEventDispatcher disp = new DefaultEventDispatcher();
		final DefaultMainDocument md = new DefaultMainDocument(() -> disp, new File(mTmp.getRoot(), "a.irt"));
		md.create();
		return md;
	}

	private static ThermoResult _at(long ms, Temperature t)
	{
		// Every sample carries index 99, so any other index seen later comes from the document,
		// not from the input.
		return new DefaultThermoResult(99, new Timestamp(ms), t);
	}

	@Test
	public void theSampleRateWindowAndTheRecordingState()
	{
		final DefaultMainDocument md = _doc(100);
		assertFalse("not started", md.appendRecord(_at(10000, new TemperatureC(1))));
		md.start();
		assertTrue(md.appendRecord(_at(10000, new TemperatureC(1))));
		// A gap of 600 ms after the last accepted sample is refused while 750 ms is taken, so the
		// cutoff lies between those two gaps.
		assertFalse("too early", md.appendRecord(_at(10600, new TemperatureC(2))));
		assertTrue("rate less 250 ms", md.appendRecord(_at(10750, new TemperatureC(3))));
		assertTrue("an earlier time is kept", md.appendRecord(_at(5000, new TemperatureC(4))));
		md.pause();
		assertFalse(md.appendRecord(_at(20000, new TemperatureC(5))));
		md.resume();
		assertTrue(md.appendRecord(_at(21000, new TemperatureC(6))));
		md.stop();
		assertFalse(md.appendRecord(_at(30000, new TemperatureC(7))));
		md.start();
		assertFalse("a stopped document never records again", md.appendRecord(_at(40000, new TemperatureC(8))));
		// The accepted samples are at 10000, 10750, 5000 and 21000 ms, so four are stored.
		assertEquals(4, md.getLastDataBuffer().count());
	}

	@Test
	public void samplesTakeTheDocumentUnitAndFullPartsStartNewOnes()
	{
		final DefaultMainDocument md = _doc(2);
		md.getSettings().setUnit(TemperatureUnit.unit_f);
		md.start();
		for (int i = 0; i < 5; i++) {
			assertTrue(md.appendRecord(_at(1000 * (i + 1), new TemperatureC(100))));
		}
		// With two samples per part, five samples fill parts of 2, 2 and 1, numbered 0 to 2. The
		// last part holds one sample with document index 4, and the Celsius 100 is stored as
		// 212°F.
		assertEquals(3, md.countSubDoc());
		assertEquals(1, md.getLastDataBuffer().count());
		final ThermoResult last = md.getLastDataBuffer().last();
		assertEquals("indices run across parts", 4, last.getIndex());
		assertEquals("212.0°F", "" + last.getTemperature());
		assertEquals(new File(mTmp.getRoot(), "a.irt.files/part2.txt").getAbsoluteFile(), md.getLastSubDoc().getFile());
	}
}
