/*
 * Creates document readers and writers and names their default file extension.
 */
package ananas.cust.app.ir_therm.core;

public interface IDocumentIOFactory
{
	public IDocumentIO newIO();
	public String getDefaultExtendsName();
}
