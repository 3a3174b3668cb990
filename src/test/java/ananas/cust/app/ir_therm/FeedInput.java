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
