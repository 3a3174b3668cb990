/*
 * A main document that owns numbered sub-documents and their settings. It starts, pauses, resumes
 * and stops recording, appends results, and can be made read-only.
 */
package ananas.cust.app.ir_therm.core;

public interface IMainDoc extends IDocument
{
	IDataBufferHolder lastBufferHolder();
	int countSubDoc();
	ISubDoc getSubDoc(int index);
	IDocSettings getSettings();
	IDataBuffer getLastDataBuffer();
	ISubDoc getLastSubDoc();
	ISubDoc addSubDoc();
	
	void start();
	void pause();
	void resume();
	void stop();
	boolean appendRecord(ThermoResult result);
	
	IDocumentIOFactory getDocIOFactory();
	void setReadonly(final boolean readonly);
	boolean isReadonly();
}
