/*
 * Reads a stream byte by byte and turns each line into an IrtbResult through one parser that is
 * created on first use. The buffer is kept across calls, so a partial line waits there until a CR
 * or LF arrives.
 */
package ananas.cust.app.ir_therm.driver;

import java.io.IOException;
import java.io.InputStream;

public class IrtbReader
{


	private final InputStream mIS;
	
	private final StringBuilder mStrBuf = new StringBuilder();
	
	private MyInputStreamReader mReader ;
	private IrtbResultParser mParser ;

	public IrtbReader(InputStream is) {
		this.mIS = is ;
	}
	
	public IrtbResult read() throws IOException {
		
		StringBuilder sb = this.mStrBuf;
		MyInputStreamReader rdr = this._getReader();
		
		for(;;)
		{
			int ch = rdr.read();
			if(ch<0)
				return null ; //end
			
			// A zero byte counts as no data, so the loop pauses 100 ms and reads again.
			if(ch==0)
			{
				this._safe_sleep(100);
				continue;
			}
			
			// CR and LF each end a line, so a CRLF pair also hands an empty string to the parser.
			if((ch == 0x0d)||(ch==0x0a))
			{
				String str = sb.toString();
				sb.setLength(0); //clear
				
				IrtbResultParser parser = this._getParser();
				IrtbResult rlt = parser.parse(str);
				return rlt;
			}
			
			sb.append( (char)ch );
			
			// A line longer than 256 characters keeps only its first 256, because every character
			// after that is appended and then cut off again.
			if(sb.length()>256)
			{
				sb.setLength(256); //truncate
			}
			
		}//next
	}
	

	private void _safe_sleep(int ms) {
		try{
			Thread.sleep(ms);
		}catch(InterruptedException e){
			e.printStackTrace();
		}
	}

	private IrtbResultParser _getParser() {
		IrtbResultParser irp = this.mParser;
		if(irp==null){
			this.mParser = irp = new IrtbResultParser();
		}
		return irp;
	}


	private MyInputStreamReader _getReader() {
		MyInputStreamReader rdr = this.mReader ;
		if(rdr==null){
			rdr = new MyInputStreamReader(this.mIS);
			this.mReader = rdr;
		}
		return rdr;
	}

	static class MyInputStreamReader {
		
		private final InputStream mIS;

		public MyInputStreamReader(InputStream is) {
			this.mIS = is ;
		}

		public int read() throws IOException {
			return this.mIS.read();
		}
	}
	
}
