/*
 * Starts an external program named in irtb.ini and hands back its standard output as a connection.
 * openConnection creates a connection and calls _conn, which reads the command from the working
 * directory, runs the process there and starts a thread that copies its error output to
 * System.err. close shuts the output stream and destroys the process.
 */
package ananas.cust.app.ir_therm.driver;

import ananas.cust.app.ir_therm.Irth;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class IrtbDriver {
	
	public IrtbDriver(){}
	
	public IrtbConnection openConnection() throws IOException {
	     
		MyIrtbConn conn = new MyIrtbConn();
		// Until _conn has run, getInputStream returns null.
		conn._conn();
		
		return conn;
	}
	
	private class MyIrtbConn implements IrtbConnection
	{
		private InputStream mIS ;
		private Process mProc ;
		private InputStream mErrS ;
		
		public MyIrtbConn(){
		}
		
		@Override
		public InputStream getInputStream() {
			return this.mIS;
		}

		public void _conn() throws IOException {
			
			Runtime rtime = Runtime.getRuntime();
			String[] envp=null;
			File dir = this._getWorkingDir();
			
			
			String[] command = this._loadCmd( dir , "irtb.ini");
			
			System.out.println("Working-Dir=" + dir);
			System.out.println("Command=" + String.join(" ", command) );
			
			// A null envp makes the child inherit this process's environment, and dir becomes its
			// working directory.
			final Process proc = rtime.exec(command,envp , dir);
			
			mProc = proc ;
			
			this.mIS = proc.getInputStream() ;
			this.mErrS = proc.getErrorStream() ;
			
			// Reading stderr on its own thread keeps the child from blocking when that pipe fills.
			MyStreamPump pump = new MyStreamPump(this.mErrS, System.err);
			Thread th = new Thread(pump);
			th.start();
		}
		
		private String[] _loadCmd(File dir, String filename) throws IOException {
			File file = new File( dir , filename);
			InputStream is = new FileInputStream(file) ;
			Properties prop = new Properties();
			try{
				prop.load(is);
			}finally{
				is.close();
			}
			// The command value is the program and its arguments, split at spaces. The program is
			// resolved against dir, so irtb.ini names a path relative to the working directory.
			String[] cmd = prop.getProperty("command").trim().split("\\s+");
			File cmdfile = new File(dir, cmd[0]);
			
			cmd[0] = cmdfile.getAbsolutePath();
			return cmd;
		}

		private File _getWorkingDir() {
			return Irth.getWorkingDirectory() ;
		}

		@Override
		public void close() {
			// Each step has its own try, so a failure closing the stream still lets the process be
			// destroyed.
			try{
				this.mIS.close();
			}catch(Exception e){
				e.printStackTrace();
			}
			try{
				this.mProc.destroy();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	


	class MyStreamPump implements Runnable {

		private final InputStream mIS;
		private final OutputStream mOS;

		public MyStreamPump(InputStream is, OutputStream os) {
			mIS = is;
			mOS = os;
		}

		@Override
		public void run() {

			try {
				byte[] buf = new byte[128];
				InputStream is = this.mIS;
				OutputStream os = this.mOS;
				for (;;) {
					// The read returns -1 at end of stream, which ends the loop and the thread.
					int cb = is.read(buf);
					if (cb <= 0)
						break;
					os.write(buf, 0, cb);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	} // end MyStreamPump

}
