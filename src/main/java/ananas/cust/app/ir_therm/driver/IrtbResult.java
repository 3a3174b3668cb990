/*
 * Holds one parsed reading: a status code, a message and a temperature in degrees Celsius.
 */
package ananas.cust.app.ir_therm.driver;

public class IrtbResult {

	    public static final int code_success = 200;
	    public static final int code_info = 300;
	    public static final int code_null_data = 301;
	    public static final int code_error = 400;
	
	public final int code;
	public final String message;
	
	/**
	 * Stays 0 unless the parser sets it after construction.
	 */
	public double temper_c = 0;

	public IrtbResult(int code, String message){
		this.code = code ;
		this.message = message;
	}
	
	@Override
	public String toString(){
		return "[IrtbResult" +
		" code=" + this.code + 
		" msg='" + this.message + "'" +
		" temper_c=" + this.temper_c +
		"]";
	}
	
}
