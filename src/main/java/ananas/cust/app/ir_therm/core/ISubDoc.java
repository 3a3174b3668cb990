/*
 * Part of a main document that can make new data buffers.
 */
package ananas.cust.app.ir_therm.core;

public interface ISubDoc extends IDocument
{
	IMainDoc getMainDocument();
	IDataBuffer newBuffer();
}
