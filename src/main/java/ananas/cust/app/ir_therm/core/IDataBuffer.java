/*
 * Describes a document that stores thermometer results and reports whether it is full.
 */
package ananas.cust.app.ir_therm.core;

public interface IDataBuffer extends IDocument, IThermoResultSet
{
	public ISubDoc getSubDocument();
	public boolean isFull();
}
