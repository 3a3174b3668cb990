/*
 * Gives access to a running source's input stream and a way to close it.
 */
package ananas.cust.app.ir_therm.driver;

import java.io.InputStream;

public interface IrtbConnection {

	public InputStream getInputStream();
	public void close();
	
}
