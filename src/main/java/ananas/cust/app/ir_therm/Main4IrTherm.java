/*
 * Starts the program. It routes stdout and stderr through LogOutputStream with the tags "out" and
 * "err", then parses the command-line arguments into Properties. On the Swing event thread it
 * applies "-driver" and "-sub-buffer-size" to static settings, then builds MainCtrl and shows its
 * frame maximized. _loadConst runs before MainCtrl is constructed, so the factory class and buffer
 * size are already set when the GUI is built.
 */
package ananas.cust.app.ir_therm;

import ananas.cust.app.ir_therm.core.Const;
import ananas.cust.app.ir_therm.core.SafeThermoFactory;
import ananas.cust.app.ir_therm.core.ShellThermoFactory;
import ananas.cust.app.ir_therm.gui.MainCtrl;
import ananas.cust.app.ir_therm.log.LogOutputStream;

import java.io.PrintStream;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class Main4IrTherm {
	public static void main(String[] arg){
		// The streams are replaced first, so the version line and the argument dump also go
		// through the log streams.
		System.setOut(new PrintStream(new LogOutputStream(System.out, "out")));
		System.setErr(new PrintStream(new LogOutputStream(System.err, "err")));
		System.out.println(new StringBuilder().append(Main4IrTherm.class).append(" - v11"));
		ArgsParser ap = new ArgsParser();
		Properties prop = ap.parse(arg);
		try{
			// This blocks main until run returns. An exception thrown in run arrives here wrapped
			// and is only printed.
			SwingUtilities.invokeAndWait(new MyRunnable(prop));
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private static class MyRunnable implements Runnable{
		private final Properties mArg;
		public MyRunnable(Properties arg) {
			mArg = arg;
		}
		@Override
		public void run(){
			System.out.println(mArg);
			_loadConst(mArg);
			MainCtrl mc = new MainCtrl();
			JFrame frame = mc.getFrame().getFrame();
			// OR-ing keeps any state bits already set while adding maximized in both directions.
			frame.setExtendedState(frame.getExtendedState()|JFrame.MAXIMIZED_BOTH);
			mc.getFrame().show();
		}
		private void _loadConst(Properties prop){
			String drv = mArg.getProperty("-driver");
			Class<?> drvCls = null;
			// With no "-driver" argument, ShellThermoFactory is used.
			if(drv == null){
				drvCls = ShellThermoFactory.class;
			}else{
				drvCls = _classForName(drv);
			}

			SafeThermoFactory.s_thermo_factory_class = drvCls;
			
			// sub buffer size
			{
				String str = mArg.getProperty("-sub-buffer-size");
				if(str != null){
					// A non-integer value throws NumberFormatException out of run. Without the
					// option, the default in Const stays.
					Const.sub_buffer_size = Integer.parseInt(str);
				}
			}
		}
		private Class<?> _classForName(String classname){
			try{
				return Class.forName(classname);
			}catch(ClassNotFoundException e){
				// An unknown driver class name stops startup with an unchecked exception.
				throw new RuntimeException(e);
			}
		}
	}
	
	/**
	 * Pairs the arguments. One that starts with '-' is a key, any other is a value, and a pair is
	 * stored as soon as both are set. "-driver a.B -sub-buffer-size 500" gives two entries. A key
	 * followed by another key is dropped, "-5" counts as a key, and a value seen before its key
	 * still pairs with it, so "x -k" gives -k=x.
	 */
	static class ArgsParser {
		public Properties parse(String[] arg){
			Properties prop = new Properties();
			String key = null, value = null;
			
			for(String s : arg){
				if(s.startsWith("-")){
					key = s;
				}else{
					value = s;
				}
				if(key != null && value != null){
					prop.setProperty(key, value);
					key = value = null;
				}
			}
			
			return prop;
		}
	}
}
