/*
 * Copies each written byte to a wrapped stream and to a log file. Non-zero bytes go to mOut at
 * once and also collect in mBuffer. The buffer is appended to a file under the working directory's
 * logs folder when it passes 10 KiB, when a zero byte arrives, on flush(), and on close(). The
 * file name is chosen once at construction from the local time and the given name, and errors
 * while writing the file are swallowed.
 */
package ananas.cust.app.ir_therm.log;

import ananas.cust.app.ir_therm.Irth;
import ananas.cust.app.ir_therm.core.Timestamp;
import ananas.cust.app.ir_therm.core.Timezone;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class LogOutputStream extends OutputStream {


    private final OutputStream mOut;
    private final File mFile;
    /**
     * This counter tracks the number of bytes in mBuffer, and both are cleared together in
     * _doFlush.
     */
    private int mCntBytesInBuffer;
    private final ByteArrayOutputStream mBuffer = new ByteArrayOutputStream();

    public LogOutputStream(OutputStream out, String fileName) {
        this.mOut = out;
        // The file is fixed here, so every later flush appends to the same file for the life of
        // the stream.
        this.mFile = this._getFileByName(fileName);
    }

    private File _getFileByName(String name) {

        final Timestamp time = Timestamp.getTimestampNow();
        final Timezone zone = Timezone.getLocalZone();
        String fileName = zone.format(time);

        // The directory is not passed through _normalFileName; only the file name is.
        File dir = new File(Irth.getWorkingDirectory(), "logs");

        fileName = fileName + "_" + name + ".log";
        // The name keeps ASCII letters, digits, '.', '-' and '_', turns ':' into '-', and maps
        // anything else to '_'; for example "10:05_my log.log" becomes "10-05_my_log.log".
        fileName = this._normalFileName(fileName);

        File file = new File(dir, fileName);
        System.out.println("log to " + file);
        return file;
    }

    private String _normalFileName(String name) {
        final StringBuilder sb = new StringBuilder();
        final char[] cs = name.toCharArray();
        for (char c : cs) {

            char c2 = '_';
            // A NUL character leaves c2 at 0, so it is dropped instead of being replaced.
            if (c == 0) {
                c2 = 0;
            } else if ('0' <= c && c <= '9') {
                c2 = c;
            } else if ('a' <= c && c <= 'z') {
                c2 = c;
            } else if ('A' <= c && c <= 'Z') {
                c2 = c;
            } else if (c == ':') {
                c2 = '-';
            } else if (c == '.' || c == '-' || c == '_') {
                c2 = c;
            }
            if (c2 > 0) {
                sb.append(c2);
            }
        }
        return sb.toString();
    }

    @Override
    public void write(int b) throws IOException {
        // A zero byte is a flush request and is not itself logged. The marker text reaches mOut
        // only, not the file.
        if ((b & 0xff) == 0) {
            final byte[] bcrlf = "(hard flush)\n".getBytes();
            mOut.write(bcrlf);
            mOut.flush();
            this._doFlush();
        } else {
            mOut.write(b);
            mBuffer.write(b);
            mCntBytesInBuffer++;
            final int maxLen = 10 * 1024;
            // The buffer goes to the file once it holds more than 10240 bytes, that is, on the
            // 10241st buffered byte.
            if (mCntBytesInBuffer > maxLen) {
                this._doFlush();
            }
        }
    }

    @Override
    public void flush() throws IOException {
        mOut.flush();
        this._doFlush();
    }

    @Override
    public void close() throws IOException {
        // Flushing before closing mOut makes sure the buffered bytes reach the file; the file
        // stream itself is opened and closed inside each _doFlush.
        this.flush();
        mOut.close();
    }

    private void _doFlush() {
        // The buffer is emptied before the write is attempted, so if the file write fails those
        // bytes are dropped and not retried.
        mCntBytesInBuffer = 0;
        final byte[] bytes = mBuffer.toByteArray();
        mBuffer.reset();

        FileOutputStream fos = null;
        final File file = mFile;
        try {
            // A missing file is created along with its parent directories, and an existing file is
            // opened in append mode so earlier flushes are kept.
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
                fos = new FileOutputStream(file);
            } else {
                fos = new FileOutputStream(file, true);
            }
            try {
                fos.write(bytes);
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            //nop
        }
    }
}
