package ananas.cust.app.ir_therm;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Test helper: an input stream (a stand-in for System.in) that the test feeds text into; a read
 * blocks until text is fed and returns what is there.
 */
public class FeedInput extends InputStream
{
	private final LinkedBlockingQueue<Integer> mQueue = new LinkedBlockingQueue<Integer>();

	public void feed(String text)
	{
		for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
			mQueue.add(b & 0xff);
		}
	}

	/**
	 * Feeds a $DATAv3 line with a reading in °C, stamped ms.
	 */
	public void reading(long ms, double c)
	{
		final int n = (int) Math.round(c * 10) & 0xffff;
		feed(String.format("$DATAv3,0,%d,8%X 9%X A%X B%X 00 00 00 00,0\n", ms, n >> 12 & 15, n >> 8 & 15, n >> 4 & 15,
				n & 15));
	}

	@Override
	public int read()
	{
		try {
			return mQueue.take();
		} catch (InterruptedException e) {
			return -1;
		}
	}

	@Override
	public int read(byte[] buf, int off, int len)
	{
		int n = 0;
		buf[off + n++] = (byte) read();
		while (n < len && !mQueue.isEmpty()) {
			buf[off + n++] = (byte) read();
		}
		return n;
	}
}
