/*
 * Shared file lifecycle of a document: it can create, load and save its file and track whether it
 * has been modified.
 */
package ananas.cust.app.ir_therm.core;

import java.io.File;

public interface IDocument
{
	File getFile();
	boolean save();
	boolean load();
	boolean create();
	void setModified(final boolean b);
	boolean isModified();
}
