/*
 * Reads and writes main and sub documents as plain data holders; MainDocData lists the
 * sub-document files, and both holders carry the sample rate, alarms and unit.
 */
package ananas.cust.app.ir_therm.core;

import java.io.File;
import java.util.List;

public interface IDocumentIO
{
	MainDocData loadMain(final File file);
	SubDocData loadSub(final File file);
	boolean save(final File file, final MainDocData mdd);
	boolean save(final File file, final SubDocData sdd);
	
	static class MainDocData {
		File mainDoc;
		List<File> subDocList;
		
		SampleRate sampleRate;
		Temperature alarmH;
		Temperature alarmL;
		TemperatureUnit unit;
	}

	static class SubDocData {
		List<ThermoResult> sampleList;
		SampleRate sampleRate;
		Temperature alarmH;
		Temperature alarmL;
		TemperatureUnit unit;
	}
}
