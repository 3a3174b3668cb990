/*
 * Holds a single current data buffer that can be read and replaced.
 */
package ananas.cust.app.ir_therm.core;

public interface IDataBufferHolder
{
	public void setCurrent(IDataBuffer buffer);
	public IDataBuffer getCurrent();
}
