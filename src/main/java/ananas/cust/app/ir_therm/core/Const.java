/*
 * Holds the sub buffer size, 10000 unless set by "-sub-buffer-size".
 */
package ananas.cust.app.ir_therm.core;

public class Const {
	public static int sub_buffer_size = 10000;
}
