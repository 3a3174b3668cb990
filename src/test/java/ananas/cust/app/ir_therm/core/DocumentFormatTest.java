/*
 * Writes recordings with the text document IO and reads them back, checking the exact lines, the
 * line endings and the values. A part is also saved as an Excel sheet through Apache POI, and its
 * cells are read back.
 */
package ananas.cust.app.ir_therm.core;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The text format of recordings and the .xls copy of a part.
 */
public class DocumentFormatTest
{
	@Rule
	public final TemporaryFolder mTmp = new TemporaryFolder();

	/**
	 * A new IO object is made for each test instance, so the tests share no state through it.
	 */
	private final IDocumentIO mIO = new TheTextDocIOFactory().newIO();

	private static List<ThermoResult> _samples()
	{
		// The second sample is in °F while the others are in °C, so the tests see that each sample
		// keeps its own unit.
		return Arrays.<ThermoResult> asList(new DefaultThermoResult(0, new Timestamp(1000), new TemperatureC(20.5)),
				new DefaultThermoResult(1, new Timestamp(2000), new TemperatureF(95.0)),
				new DefaultThermoResult(2, new Timestamp(3000), new TemperatureC(-4.0)));
	}

	@Test
	public void theMainDocumentListsItsPartsRelativeToItself() throws Exception
	{
		final File irt = new File(mTmp.getRoot(), "r.irt");
		final IDocumentIO.MainDocData mdd = new IDocumentIO.MainDocData();
		mdd.mainDoc = irt;
		mdd.subDocList = Arrays.asList(new File(mTmp.getRoot(), "r.irt.files/part0.txt"),
				new File(mTmp.getRoot(), "r.irt.files/part1.txt"));
		mdd.sampleRate = new SampleRate(5000);
		mdd.alarmH = new TemperatureF(99.5);
		mdd.alarmL = new TemperatureF(-3.0);
		mdd.unit = TemperatureUnit.unit_f;
		// The 5000 ms rate is written as "5 s". The part files are listed relative to the main
		// document, after a blank line that closes the header.
		assertTrue(mIO.save(irt, mdd));

		final List<String> lines = Files.readAllLines(irt.toPath());
		assertEquals("IRTTMD,IR Thermometer Text Main Document", lines.get(0));
		assertEquals(Arrays.asList("", "r.irt.files/part0.txt", "r.irt.files/part1.txt"),
				lines.subList(lines.size() - 3, lines.size()));
		assertTrue(lines.contains("Sample-Rate:5 s"));
		// Lines are written with CRLF endings whatever the platform.
		assertTrue(new String(Files.readAllBytes(irt.toPath()), "UTF-8").contains("\r\n"));

		final IDocumentIO.MainDocData back = mIO.loadMain(irt);
		assertEquals(mdd.subDocList, back.subDocList);
		assertEquals(5000, back.sampleRate.getValue());
		assertEquals("99.5°F", "" + back.alarmH);
		assertEquals("-3.0°F", "" + back.alarmL);
		assertEquals(TemperatureUnit.unit_f, back.unit);

		// a main document under a relative path lists its parts the same way
		final File rel = new File(new File("").getAbsoluteFile().toPath().relativize(irt.toPath()).toString());
		mdd.mainDoc = rel;
		assertTrue(mIO.save(rel, mdd));
		assertEquals(lines, Files.readAllLines(irt.toPath()));
		// A main document that does not exist loads as null rather than throwing.
		assertNull(mIO.loadMain(new File(mTmp.getRoot(), "missing.irt")));
	}

	@Test
	public void partsReadBackAtCrLfOrCrLf() throws Exception
	{
		final File part = new File(mTmp.getRoot(), "p/part0.txt");
		final IDocumentIO.SubDocData sdd = new IDocumentIO.SubDocData();
		sdd.sampleList = _samples();
		assertTrue(mIO.save(part, sdd));
		final String text = new String(Files.readAllBytes(part.toPath()), "UTF-8");
		// A part file is a header ended by an empty line, then one line per sample with index,
		// milliseconds, value and unit.
		assertTrue(text.endsWith("\r\n\r\n0,1000,20.5,°C\r\n1,2000,95.0,°F\r\n2,3000,-4.0,°C\r\n"));
		// Each pass rewrites the file with CRLF, LF or lone CR endings, and the reader must find
		// the same three samples every time.
		for (String eol : new String[] { "\r\n", "\n", "\r" }) {
			Files.write(part.toPath(), text.replace("\r\n", eol).getBytes("UTF-8"));
			final List<ThermoResult> back = mIO.loadSub(part).sampleList;
			assertEquals(eol, 3, back.size());
			assertEquals(2000, back.get(1).getTimestamp().milliseconds());
			assertEquals("95.0°F", "" + back.get(1).getTemperature());
			assertEquals("-4.0°C", "" + back.get(2).getTemperature());
		}
	}

	@Test
	public void theXlsCopyHasSummaryRowsThenTheSamples() throws Exception
	{
		final File xls = new File(mTmp.getRoot(), "part0.txt.xls");
		final IDocumentIO.SubDocData sdd = new IDocumentIO.SubDocData();
		sdd.sampleList = _samples();
		sdd.unit = TemperatureUnit.unit_c;
		sdd.sampleRate = new SampleRate(2500);
		sdd.alarmH = new TemperatureC(40);
		sdd.alarmL = new TemperatureC(0);
		assertTrue(new DefaultXlsDocIOFactory().newIO().save(xls, sdd));

		final HSSFSheet sheet = new HSSFWorkbook(new FileInputStream(xls)).getSheetAt(0);
		final Timezone zone = Timezone.getLocalZone();
		// Max and Average compare samples in the sheet's unit. 95°F becomes (95-32)×5/9 = 35.0°C,
		// so the average is (20.5+35.0-4.0)/3 = 17.17, shown cut to 17.1°C. The 2500 ms rate shows
		// as 2s.
		final String[][] rows = { { "Start Time", zone.format(new Timestamp(1000)) },
				{ "End Time", zone.format(new Timestamp(3000)) },
				{ "Max", "35.0°C    " + zone.format(new Timestamp(2000)) },
				{ "Min", "-4.0°C    " + zone.format(new Timestamp(3000)) }, { "Sample Rate", "2s" },
				{ "Data Number", "3" }, { "Average", "17.1°C" }, { "High Alarm", "40.0°C" },
				{ "Low Alarm", "0.0°C" }, { "Unit", "°C" } };
		for (int i = 0; i < rows.length; i++) {
			assertEquals(rows[i][0], sheet.getRow(i).getCell(0).getStringCellValue());
			assertEquals(rows[i][0], rows[i][1], sheet.getRow(i).getCell(1).getStringCellValue());
		}
		// The ten summary rows take rows 0 to 9 and the column header is row 11, so samples start
		// at row 12. Row 13 is the second sample, still in its own °F.
		assertEquals("INDEX", sheet.getRow(11).getCell(0).getStringCellValue());
		assertEquals(95.0, sheet.getRow(13).getCell(1).getNumericCellValue(), 1e-9);
		assertEquals("°F", sheet.getRow(13).getCell(2).getStringCellValue());

		sdd.sampleList = Arrays.asList();
		assertTrue(new DefaultXlsDocIOFactory().newIO().save(xls, sdd));
		final HSSFSheet empty = new HSSFWorkbook(new FileInputStream(xls)).getSheetAt(0);
		// With no samples, the start time shows "-" and the count is 0.
		assertEquals("-", empty.getRow(0).getCell(1).getStringCellValue());
		assertEquals("0", empty.getRow(5).getCell(1).getStringCellValue());
	}
}
