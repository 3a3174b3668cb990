/*
 * Finds the directory that holds the running code and opens the help page found there.
 * getWorkingDirectory percent-decodes the code source URL path and returns its parent.
 * openHelpContent resolves help/index.html against that directory and starts firefox on it.
 */
package ananas.cust.app.ir_therm;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;

public class Irth {
public Irth() {
	
	
}
	
	public static File getWorkingDirectory(){
		// For a jar this location is the jar file itself. For a classes directory it is that
		// directory.
		URL url = Irth.class.getProtectionDomain().getCodeSource().getLocation();
		
		// decode %XX escapes of the code source path
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		char[] chs = url.getPath().toCharArray();
		// The states are 0 for plain text, 1 after '%' while waiting for the first hex digit, and
		// 2 while waiting for the second. "a%20b" gives the bytes 'a', 0x20, 'b', which decode to
		// "a b".
		int escapeState = 0;
		char ch1 = (char) 0, ch2 = (char) 0;
		for(char ch: chs){
			switch(escapeState){
			case 0:
				if(ch == '%'){
					escapeState = 1;
				}else{
					// Unescaped characters are written as their low 8 bits only.
					baos.write(ch & 0xff);
				}
				break;
			case 1:
				ch1 = ch;
				escapeState ++;
				break;
			case 2:
				ch2 = ch;
				escapeState = 0;
				// "%2F" gives 0x2F. A pair that is not hex throws NumberFormatException.
				int val = Integer.parseInt(new StringBuilder().append(ch1).append(ch2).toString(), 16);
				baos.write(val);
				break;
			}
		}
		String fn_path = null; 
		try{
			// Escaped bytes are joined before decoding, so a multi-byte sequence such as "%C3%A9"
			// decodes to one character.
			fn_path = new String(baos.toByteArray(), "UTF-8");
		}catch(UnsupportedEncodingException e){
			e.printStackTrace();
		}
		File file = new File(fn_path);
		// Taking the parent gives the folder that contains the jar or the classes directory.
		file = file.getParentFile();
		return file;
	}

	/**
	 * Opens help/index.html of the working directory in firefox.
	 */
	public static void openHelpContent(){
		File index = new File(Irth.getWorkingDirectory(), "help/index.html");
		try {
			// This string is only printed. The exec call below passes its arguments as an array.
			String cmd = "firefox " + index.getAbsolutePath();
			System.out.println("exec : " + cmd);
			// path passed as a separate argument so spaces in it survive
			Runtime.getRuntime().exec(new String[] { "firefox", index.getAbsolutePath() });
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
}
