/*
 * Reads thermometer data lines from standard input on a background thread and turns them into
 * results and status events for an IThermo. Each MyThermo starts its own MyDaemon thread in its
 * constructor. The daemon splits the input into lines, parses $DATAv3 lines into index, timestamp
 * and temperature, and passes each result with an optional error string through MyErrorFilter to
 * MyThermo.onResult. MyThermo keeps the last good result and its running and error flags in
 * volatile fields, since the reader thread writes them while callers read them. It dispatches a
 * status event after start, restart, stop and each line delivered while running.
 */
package ananas.cust.app.ir_therm.core;

import ananas.cust.app.ir_therm.Irth;
import ananas.cust.app.ir_therm.event.ThermoResultEvent;
import ananas.cust.app.ir_therm.event.ThermoStatusEvent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ShellThermoFactory implements IThermoFactory {

    @Override
    public IThermo newThermo(IContext ctx) {
        // Each call starts another reader thread on System.in, so several thermos would all read
        // from the one shared stream.
        return new MyThermo(ctx);
    }

    /**
     * Codes found in the status field of a $DATAv3 line: success and bad_data are not reported as
     * errors, and any other code is.
     */
    interface Err {
        int success = 0;
        int bad_data = 4;
    }

    /**
     * Result whose fields onDataV2 sets directly. On first access, a missing timestamp is filled
     * from Timestamp.getTimestampNow and a missing temperature with 0 °C, and both are then kept.
     */
    class MyDefaultResult implements ThermoResult {
        private int mIndex;
        private Timestamp mTime;
        private Temperature mTempe;

        @Override
        public int getIndex() {
            return mIndex;
        }

        @Override
        public Timestamp getTimestamp() {
            if (null == this.mTime) {
                this.mTime = Timestamp.getTimestampNow();
            }
            return this.mTime;
        }

        @Override
        public Temperature getTemperature() {
            if (null == this.mTempe) {
                this.mTempe = new TemperatureC(0);
            }
            return this.mTempe;
        }
    }

    interface MyResultListener {

        void onResult(ThermoResult rlt, String err);
    }

    /**
     * Forwards every call unchanged to its target.
     */
    class MyErrorFilter implements MyResultListener {

        private final MyResultListener target;

        public MyErrorFilter(MyResultListener rl) {
            this.target = rl;
        }

        @Override
        public void onResult(ThermoResult rlt, String err) {
            this.target.onResult(rlt, err);
        }
    }

    class MyThermo implements IThermo, MyResultListener {

        private final IContext mContext;
        /**
         * Written on the reader thread by onResult and read by getCurrentResult on callers'
         * threads, hence volatile, as are the two flags.
         */
        private volatile ThermoResult mCurResult;
        private MyDaemon mDaemon;
        private volatile boolean mIsRunning;
        private volatile boolean mIsError;

        /**
         * The reader thread starts here, before start() is called, and onResult drops any result
         * it delivers earlier because mIsRunning is still false. The listener is set before
         * th.start(), so the thread sees it.
         */
        public MyThermo(IContext ctx) {
            this.mContext = ctx;
            MyDaemon dm = new MyDaemon();
            dm.setResultListener(this);
            this.mDaemon = dm;
            Thread th = new Thread(dm);
            th.start();
        }

        @Override
        public void start() {
            this.mIsRunning = true;
            this.dispatchStatusEvent();
        }

        private void dispatchStatusEvent() {
            // Not running gives disconnected; running gives error if the last delivered line
            // carried an error, otherwise connected.
            ThermoStatusEvent.Status status;
            if (this.mIsRunning) {
                if (this.mIsError) {
                    status = ThermoStatusEvent.status_error;
                } else {
                    status = ThermoStatusEvent.status_connected;
                }
            } else {
                status = ThermoStatusEvent.status_disconnected;
            }
            ThermoStatusEvent e = new ThermoStatusEvent(this, status);
            this.mContext.getEventDispatcher().dispatchEvent(e);
        }

        @Override
        public void restart() {
            // Same as start: the reader thread keeps running throughout and is not recreated.
            this.mIsRunning = true;
            this.dispatchStatusEvent();
        }

        @Override
        public void stop() {
            // Only stops delivery: the reader thread keeps reading, and onResult discards what it
            // parses.
            this.mIsRunning = false;
            this.dispatchStatusEvent();
        }

        @Override
        public ThermoResult getCurrentResult() {
            // Reads the volatile field once. Before the first good result, a MyDefaultResult (0
            // °C) is created and cached, so repeated calls return the same object until onResult
            // replaces it.
            ThermoResult rlt = mCurResult;
            if (rlt == null) {
                rlt = this._defaultResult();
                mCurResult = rlt;
            }
            return rlt;
        }

        private ThermoResult _defaultResult() {
            return new MyDefaultResult();
        }

        @Override
        public void openHelpContent() {
            Irth.openHelpContent();
        }

        @Override
        public void onResult(ThermoResult rlt, String err) {
            // Runs on the reader thread; while stopped, results and errors are ignored and the
            // error flag keeps its old value.
            if (!this.mIsRunning) {
                return;
            }
            // An error result is neither stored nor dispatched, but it sets the error flag, which
            // the next good result clears; both cases send a status event.
            boolean isErr = (err != null);
            if (!isErr) {
                this.mCurResult = rlt;
                ThermoResultEvent event = new ThermoResultEvent(this, rlt);
                this.mContext.getEventDispatcher().dispatchEvent(event);
            }
            this.mIsError = isErr;
            this.dispatchStatusEvent();
        }

        @Override
        public void setSampleRate(SampleRate rate) {
        }
    }

    class MyDaemon implements Runnable {

        /**
         * Wrapped in MyErrorFilter; set from the MyThermo constructor before the thread starts.
         */
        private MyResultListener mResultListener;
        /**
         * Last temperature decoded from a success line; stays 0.0 until one arrives and stands in
         * whenever a reading is unusable.
         */
        private double mLastUsefulTempe;

        public MyDaemon() {
            super();
        }

        @Override
        public void run() {
            // Any exception, or the end of the input, ends the reader loop, and no further results
            // arrive.
            try {
                this._unsafe_run();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void setResultListener(MyResultListener rl) {
            this.mResultListener = new MyErrorFilter(rl);
        }

        /**
         * Sleeps 10 ms before each read of up to 128 bytes. Each '\n' or '\r' ends a line, which
         * is decoded as UTF-8 and passed to onLine, so "\r\n" also yields an empty line that
         * onLine ignores.
         */
        private void _unsafe_run() throws IOException {
            InputStream in = System.in;
            byte[] buff = new byte[128];
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            for (;;) {
                this._safe_sleep(10);
                int cb = in.read(buff);
                if (cb < 0) {
                    return;
                }
                for (int i = 0; i < cb; i++) {
                    byte b = buff[i];
                    if ((b == '\n') || (b == '\r')) {
                        byte[] bytes = baos.toByteArray();
                        baos.reset();
                        String text = new String(bytes, "UTF-8");
                        this.onLine(text);
                    } else {
                        baos.write(b);
                    }
                }
                // A partial line over 512 bytes with no terminator is dropped; the check runs
                // after each chunk, so the buffer can reach 640 bytes first.
                if ((baos.size()) > 512) {
                    baos.reset();
                }
            }
        }

        /**
         * Only $DATAv3 lines are parsed; $ERROR, $DATA and $DATAv2 lines and any other text are
         * ignored. Parsing exceptions are caught here, so a malformed line is skipped without
         * stopping the reader loop.
         */
        private void onLine(String text) {
            try {
                if (text == null) {
                } else if (text.startsWith("$ERROR,")) {
                } else if (text.startsWith("$DATA,")) {
                } else if (text.startsWith("$DATAv2,")) {
                } else if (text.startsWith("$DATAv3,")) {
                    this.onDataV3(text);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Expects tag, index, time, hex data and status as comma fields, and fewer fields or a
         * non-numeric number throws into onLine. For example "$DATAv3, 7, 1000, 80 91 a7 b2, 0"
         * decodes 0x0172 = 370 tenths and gives 37.0 °C with no error. That line also saves 37.0
         * as the last useful temperature.
         */
        private void onDataV3(String text) {
            String[] fields = this.getFields(text);
            if (!fields[0].equals("$DATAv3")) {
                throw new RuntimeException("not a $DATAv3 line.");
            }
            int index = Integer.parseInt(fields[1]);
            long time = Long.parseLong(fields[2]);
            String data = fields[3];
            int status = Integer.parseInt(fields[4]);

            double minReturnValue = -1000000.00;
            double tempe = minReturnValue;
            String err = null;

            // This switch only decides the error string; the next one picks the temperature.
            switch (status) {
                case Err.success:
                case Err.bad_data:
                    break;
                default:
                    err = "error";
                    break;
            }

            switch (status) {
                case Err.success:
                    // Reads at most 16 hex bytes. The sentinel -1000010 lies below the -1000000
                    // threshold, so a line with no tagged quad reuses the last useful temperature.
                    // Decoded values lie between -3276.8 and 3276.7, so any found value passes.
                    tempe = this.getTempeCFromString(data, -1000010.00, 8 * 2);
                    if (tempe > -1000000.00000) {
                        this.mLastUsefulTempe = tempe;
                    } else {
                        tempe = this.mLastUsefulTempe;
                    }
                    break;
                case Err.bad_data:
                default:
                    // bad_data still yields a result with no error, repeating the last useful
                    // temperature. Other codes also repeat it but carry an error, so onResult only
                    // sets the error flag.
                    tempe = this.mLastUsefulTempe;
                    break;
            }

            Temperature _tempe = new TemperatureC(tempe);
            Timestamp _time = Timestamp.getTimestamp(time);
            ThermoResult rlt = new DefaultThermoResult(index, _time, _tempe);
            this.mResultListener.onResult(rlt, err);
        }

        /**
         * Splits on every comma and trims each piece, keeping empty pieces: "a,,b" gives three
         * fields, and text without commas gives one.
         */
        private String[] getFields(String text) {
            List<String> list = new ArrayList<String>();
            int from = 0;
            for (;;) {
                int mark = text.indexOf(',', from);
                if (mark < 0) {
                    list.add(text.substring(from).trim());
                    break;
                }
                list.add(text.substring(from, mark).trim());
                from = mark + 1;
            }
            return list.toArray(new String[list.size()]);
        }

        /**
         * Takes the text after the third comma as hex data and searches at most 12 bytes of it.
         * With the sentinel -100001, err stays "bad data" only when no tagged quad is found, since
         * decoded values never reach -100000.
         */
        private void onDataV2(String text) {
            int c1, c2, c3;
            c1 = text.indexOf(',');
            if (c1 < 0) {
                return;
            }
            c2 = text.indexOf(',', c1 + 1);
            if (c2 < 0) {
                return;
            }
            c3 = text.indexOf(',', c2 + 1);
            if (c3 < 0) {
                return;
            }
            String index = text.substring(c1 + 1, c2).trim();
            String time = text.substring(c2 + 1, c3).trim();

            double minReturnValue = -100000.00;
            String strData = text.substring(c3 + 1);
            double temper_c = this.getTempeCFromString(strData, minReturnValue - 1, 12);
            TemperatureC tempe = new TemperatureC(temper_c);

            MyDefaultResult rlt = new MyDefaultResult();
            rlt.mIndex = Integer.parseInt(index);
            rlt.mTime = Timestamp.getTimestamp(Long.parseLong(time));
            rlt.mTempe = tempe;

            String err = "bad data";
            if (minReturnValue < temper_c) {
                err = null;
                mResultListener.onResult(rlt, err);
            } else {
                err = "bad data";
                mResultListener.onResult(rlt, err);
            }
        }

        // Looks for four hex bytes tagged 0x8_, 0x9_, 0xA_, 0xB_ whose low nibbles
        // form a signed 16-bit value in tenths of a degree Celsius.
        private double getTempeCFromString(String text, double minReturnValue, int cbMax) {
            char[] chs = text.toCharArray();
            // A byte is any run of hex digits ended by a non-hex character or the end of the text,
            // so "80 9f" and "80,9f" read alike.
            MyDataReader rdr = new MyDataReader(chs, 0, chs.length);
            // b0..b3 hold the last four bytes read. The first window whose high nibbles run 8, 9,
            // A, B gives the value, and only the low nibble of each byte is used.
            int b0 = 0, b1 = 0, b2 = 0, b3 = 0;
            for (int i = 0; i < cbMax; i++) {
                int b = rdr.readByte();
                if (b < 0) {
                    break;
                }
                b0 = b1;
                b1 = b2;
                b2 = b3;
                // A longer hex run such as "1234" keeps only its low byte, 0x34; a run too large
                // for an int makes parseInt throw, which onLine catches.
                b3 = b & 0xff;
                if ((0x80 != (b0 & 0xf0)) || (0x90 != (b1 & 0xf0)) || (0xa0 != (b2 & 0xf0)) || (0xb0 != (b3 & 0xf0))) {
                    continue;
                }
                int n = 0;
                n |= ((b0 << 12) & 0x0000f000);
                n |= ((b1 << 8) & 0x00000f00);
                n |= ((b2 << 4) & 0x000000f0);
                n |= ((b3 << 0) & 0x0000000f);
                {
                    // The cast sign-extends the 16 bits: 0xFFF6 becomes -10, so -1.0 °C.
                    short sn = (short) n;
                    n = sn;
                }
                double dn = n;
                {
                    dn /= 10;
                }
                return dn;
            }
            // Input ran out, or cbMax bytes were read without a match.
            return minReturnValue;
        }

        private void _safe_sleep(int ms) {
            try {
                Thread.sleep(ms);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Cursor over a char range that yields one number per run of hex digits; mPtr only moves
     * forward.
     */
    class MyDataReader {

        private final char[] mChs;
        private final int mOffset;
        private final int mLength;
        private final int mEndPos;
        private int mPtr;

        public MyDataReader(char[] chs, int offset, int length) {
            this.mChs = chs;
            this.mOffset = offset;
            this.mLength = length;
            this.mEndPos = offset + length;
            this.mPtr = offset;
        }

        /**
         * Returns -1 once no hex digit remains. For "80 9f", the first call returns 0x80 and
         * leaves mPtr on the space, and the next returns 0x9f.
         */
        public int readByte() {
            int start, end;
            start = this.indexOfByte(true, this.mPtr);
            if (start < 0) {
                return -1;
            }
            // A run ends at the next non-hex character, or at the end of the range.
            end = this.indexOfByte(false, start);
            if (end < 0) {
                end = this.mEndPos;
            }
            this.mPtr = end;
            String s = new String(this.mChs, start, end - start);
            return Integer.parseInt(s, 16);
        }

        /**
         * With isByte true, finds the first hex digit at or after index; with false, the first
         * non-hex character; -1 if none comes before mEndPos.
         */
        private int indexOfByte(boolean isByte, int index) {
            for (int i = index; i < this.mEndPos; i++) {
                char ch = this.mChs[i];
                boolean inb;
                if (('0' <= ch) && (ch <= '9')) {
                    inb = true;
                } else if (('a' <= ch) && (ch <= 'f')) {
                    inb = true;
                } else if (('A' <= ch) && (ch <= 'F')) {
                    inb = true;
                } else {
                    inb = false;
                }
                if (inb) {
                    if (isByte) {
                        return i;
                    }
                } else {
                    if (!isByte) {
                        return i;
                    }
                }
            }
            return -1;
        }
    }
}
