/*
 * An immutable sample interval in milliseconds, with parsing from and formatting to text such as
 * "500 ms" or "2 s". Values of 1000 ms and above are shown in whole seconds, so 1500 appears as "1
 * s".
 */
package ananas.cust.app.ir_therm.core;

public class SampleRate
{
	private final int mTimeInterval; // ms=1000/Hz
	public SampleRate(final int ms) {
		mTimeInterval = ms;
	}
	
	@Override
	public String toString() {
		final int ms = mTimeInterval;
		if(ms < 1000) // ms
			return String.valueOf(ms) + " ms";
		return String.valueOf(ms/1000) + " s";
	}
	
	public int getValue() {
		return mTimeInterval;
	}
	
	@Override
	public boolean equals(final Object obj) {
		if(obj instanceof SampleRate) {
			if(this.getValue() == ((SampleRate)obj).getValue())
				return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		return mTimeInterval;
	}

	/**
	 * Null gives 1000 ms. Otherwise the leading digits are read and the text is checked for "ms":
	 * "250 ms" gives 250, and "5 s" gives 5000.
	 */
	public static SampleRate parse(String string) {
		if(string == null) return new SampleRate(1000);
		final StringBuilder sb = new StringBuilder();
		// Reading stops at the first non-digit, so text that does not start with a digit leaves
		// num empty and Integer.parseInt throws NumberFormatException.
		for(char ch : string.trim().toCharArray()) {
			if('0' <= ch && ch <= '9') sb.append(ch);
			else
				break;
		}
		String num = sb.toString();
		// The check looks at the whole text, so "ms" found anywhere in it selects milliseconds.
		if(string.contains("ms"))
			return new SampleRate(Integer.parseInt(num));
		return new SampleRate(1000 * Integer.parseInt(num));
	}
}
