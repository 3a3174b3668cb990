/*
 * Writes a recording's samples to an Excel .xls workbook through Apache POI HSSF; the factory
 * hands out MyIO objects and reports "xls" as the extension. MyIO.save(File, SubDocData) reserves
 * ten summary rows, then writes a blank row, a header row and one row per sample. Each sample is
 * fed into a MyResultsCounter inside that loop, so the summary rows can only be filled after the
 * loop ends. The counter finds first, last, max, min and a running sum in one pass.
 */
package ananas.cust.app.ir_therm.core;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class DefaultXlsDocIOFactory implements IDocumentIOFactory
{
	@Override
	public IDocumentIO newIO()
	{
		return new MyIO();
	}

	@Override
	public String getDefaultExtendsName()
	{
		return "xls";
	}
	
	
	/**
	 * A new instance comes from each newIO call; it keeps no state between calls, since every save
	 * builds its own workbook and counter.
	 */
	class MyIO implements IDocumentIO {

		@Override
		public MainDocData loadMain(final File file) {
			return null;
		}

		@Override
		public SubDocData loadSub(final File file) {
			return null;
		}

		@Override
		public boolean save(File file, MainDocData mdd) {
			return false;
		}

		@Override
		public boolean save(final File file, final SubDocData sdd) 
		{
			final HSSFWorkbook wb = new HSSFWorkbook();
			// The sheet takes the target file's name, extension included.
			final HSSFSheet sheet = wb.createSheet(file.getName());
			
			// The summary rows are created first so they stay at the top of the sheet, but their
			// values need totals that are only known after every sample has been read.
			int rownum = 0;
			HSSFRow rowStartTime = sheet.createRow(rownum++);
			HSSFRow rowEndTime = sheet.createRow(rownum++);
			HSSFRow rowMax = sheet.createRow(rownum++);
			HSSFRow rowMin = sheet.createRow(rownum++);
			HSSFRow rowSampleRate = sheet.createRow(rownum++);
			HSSFRow rowDataNumber = sheet.createRow(rownum++);
			HSSFRow rowAverage = sheet.createRow(rownum++);
			HSSFRow rowHighAlarm = sheet.createRow(rownum++);
			HSSFRow rowLowAlarm = sheet.createRow(rownum++);
			HSSFRow rowUnit = sheet.createRow(rownum++);
			
			// This row stays empty and separates the summary block from the table; the header then
			// lands on row 11 (0-based), and sample rows start at row 12.
			sheet.createRow(rownum++);
			int col_num = 0;
			HSSFRow row1 = sheet.createRow(rownum++);
			row1.createCell(col_num++).setCellValue("INDEX");
			row1.createCell(col_num++).setCellValue("VALUE");
			row1.createCell(col_num++).setCellValue("UNIT");
			row1.createCell(col_num++).setCellValue("DATE");
			row1.createCell(col_num++).setCellValue("TIME");
			
			
			// A sample's value is written as stored, in its own unit, while the counter converts
			// each value to unit_c for max, min and average.
			final MyResultsCounter rc = new MyResultsCounter();
			for(ThermoResult sample : sdd.sampleList)
			{
				final int index = sample.getIndex();
				final double value = sample.getTemperature().getValue();
				final String unit = sample.getTemperature().getUnit().toString();
				final String date = toDateString(sample.getTimestamp());
				final String time = toTimeString(sample.getTimestamp());
				rc.append(sample);
				row1 = sheet.createRow(rownum++);
				col_num = 0;
				row1.createCell(col_num++).setCellValue(index);
				row1.createCell(col_num++).setCellValue(value);
				row1.createCell(col_num++).setCellValue(unit);
				row1.createCell(col_num++).setCellValue(date);
				row1.createCell(col_num++).setCellValue(time);
			}
			
			this.setKeyValueRow(rowUnit, "Unit", sdd.unit.toString());
			// Integer division of the interval in milliseconds, so 2500 gives "2s" and 500 gives
			// "0s".
			this.setKeyValueRow(rowSampleRate, "Sample Rate", sdd.sampleRate.getValue() / 1000 + "s");
			this.setKeyValueRow(rowHighAlarm, "High Alarm", sdd.alarmH.toString());
			this.setKeyValueRow(rowLowAlarm, "Low Alarm", sdd.alarmL.toString());
			// The count comes from the list itself, so it matches the number of sample rows
			// written above.
			this.setKeyValueRow(rowDataNumber, "Data Number", sdd.sampleList.size()+"");
			// With an empty sample list, the counter's string methods give "-" for start, end,
			// average, max and min.
			this.setKeyValueRow(rowStartTime, "Start Time", rc.stringStartTime());
			this.setKeyValueRow(rowEndTime, "End Time", rc.stringEndTime());
			this.setKeyValueRow(rowAverage, "Average", rc.stringAverage());
			this.setKeyValueRow(rowMax, "Max", rc.stringMaxItem());
			this.setKeyValueRow(rowMin, "Min", rc.stringMinItem());
			
			try {
				// Creates any missing parent folders; createNewFile leaves an existing file in
				// place, and the stream below then overwrites it.
				file.getParentFile().mkdirs();
				file.createNewFile();
				final FileOutputStream out = new FileOutputStream(file);
				// The inner finally closes the stream even when the write fails; that failure then
				// reaches the IOException handler below.
				try {
					wb.write(out);
				} finally {
					out.close();
				}
				// True is reached only after the workbook has been fully written and the stream
				// closed; any I/O failure prints a trace and falls through to false.
				return true;
			}
			catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			return false;
		}

		/**
		 * Writes the label into column A and the text value into column B of a row created
		 * earlier.
		 */
		private void setKeyValueRow(final HSSFRow row, final String key, final String value)
		{
			int col_num = 0;
			final HSSFCell keyCell = row.createCell(col_num++);
			keyCell.setCellValue(key);
			final HSSFCell valueCell = row.createCell(col_num++);
			valueCell.setCellValue(value);
		}

		/**
		 * Both helpers format in the local zone, so the sheet's date and time columns follow the
		 * zone that Timezone.getLocalZone returns at save time.
		 */
		private String toTimeString(Timestamp time) {
			return Timezone.getLocalZone().formatTimePart(time);
		}

		private String toDateString(Timestamp time) {
			return Timezone.getLocalZone().formatDatePart(time);
		}
		
		
	}

	
	/**
	 * One pass over the samples via append gives the data for every summary string, with no second
	 * pass over the list.
	 */
	class MyResultsCounter
	{
		double mMaxValue;
		double mMinValue;
		double mAverageSigma; // 均值的分子
		int mAverageCount; // 均值的分母
		
		ThermoResult mMaxItem;
		ThermoResult mMinItem;
		ThermoResult mLastItem;
		ThermoResult mFirstItem;
		
		/**
		 * Every value is converted to this unit before it is compared or summed, so samples stored
		 * in mixed units are still ranked on one scale.
		 */
		private final TemperatureUnit mUnit = TemperatureUnit.unit_c;
		
		public MyResultsCounter() {
			this.reset();
		}
		
		/**
		 * Gives the converted temperature and the sample's local time, separated by four spaces,
		 * or "-" when nothing has been appended.
		 */
		public String stringMinItem() {
			final ThermoResult item = mMinItem;
			if(item == null) return "-";
			final Temperature tempe = mUnit.convert(item.getTemperature());
			final String time = Timezone.getLocalZone().format(item.getTimestamp());
			return tempe.toString() + "    " + time;
		}
		
		public String stringMaxItem() {
			final ThermoResult item = mMaxItem;
			if(item == null) return "-";
			final Temperature tempe = mUnit.convert(item.getTemperature());
			final String time = Timezone.getLocalZone().format(item.getTimestamp());
			return tempe.toString() + "    " + time;
		}
		
		/**
		 * The average is the plain mean of the converted values; for example, 20 and 30 give a sum
		 * of 50 and a count of 2, so the result is 25 in unit_c.
		 */
		public String stringAverage() {
			final int cnt = mAverageCount;
			if(cnt > 0) {
				double value = mAverageSigma / cnt;
				final Temperature tempe = mUnit.objectForValue(value);
				return tempe.toString();
			}
			return "-";
		}
		
		public String stringEndTime() {
			final ThermoResult item = mLastItem;
			if(item != null) return Timezone.getLocalZone().format(item.getTimestamp()); 
			return "-";
		}
		
		public String stringStartTime() {
			final ThermoResult item = mFirstItem;
			if(item != null) return Timezone.getLocalZone().format(item.getTimestamp()); 
			return "-";
		}
		
		private void reset() {
			mFirstItem = mLastItem = mMaxItem = mMinItem = null;
			// Starting max at -Double.MAX_VALUE and min at Double.MAX_VALUE makes the first
			// appended sample become both max and min.
			mMaxValue = -Double.MAX_VALUE;
			mMinValue = Double.MAX_VALUE;
			mAverageSigma = 0.0;
			mAverageCount = 0; // 分母
		}
		
		/**
		 * The first call sets mFirstItem once; every later call only moves mLastItem forward.
		 */
		public void append(final ThermoResult sample) {
			if(mFirstItem == null) mFirstItem = sample;
			mLastItem = sample;
			Temperature tempe = mUnit.convert(sample.getTemperature());
			final double value = tempe.getValue();
			mAverageSigma += value;
			mAverageCount += 1;
			// The comparisons are strict, so when values tie the earliest sample stays as max or
			// min.
			if(value > mMaxValue) {
				mMaxItem = sample;
				mMaxValue = value;
			}
			if(value < mMinValue) {
				mMinItem = sample;
				mMinValue = value;
			}
		}
	}
}
