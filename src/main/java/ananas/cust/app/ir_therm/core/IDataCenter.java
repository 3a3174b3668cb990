/*
 * The application's central context: it holds the unit, time zone, colour style and thermometer,
 * the open main document and the current sub-document and buffer. It also fires the model events
 * and loads and saves the application settings.
 */
package ananas.cust.app.ir_therm.core;

import java.io.File;

public interface IDataCenter extends IContext
{
	public TemperatureUnit getUnit(); // c or f
	public Timezone getTimezone();
	public IColorStyle getColorStyle();
	public IThermo getThermo();

	public IMainDoc getMainDoc();
	public void setMainDoc(IMainDoc doc);
	public IMainDoc openDoc(File file);
	public IMainDoc newDoc(File file);

	public ISubDoc getCurrentSubDoc();
	public IDataBuffer getCurrentBuffer();

	public void setCurrentSubDoc(ISubDoc subDoc);
	public void setUnit(TemperatureUnit unit);
	
	public IDataBuffer bufferForDoc(ISubDoc doc);
	public void fireModelDataReset();
	public void fireModelDataUpdate();
	public void fireModelSettingsChanged();
	public void fireModelInfoChanged();
	public boolean saveAppSettings();
	public boolean loadAppSettings();
	public void onClose();
}
