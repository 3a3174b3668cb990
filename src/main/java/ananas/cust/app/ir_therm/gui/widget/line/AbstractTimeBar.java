/*
 * Maps time in milliseconds linearly to pixel x and derives the grid step that the rulers use.
 * Each setter stores width, time limits, scale or offset and then calls _rebuildAB, which
 * recomputes slope mA, intercept mB and then the grid step. Scale is the fraction of the width
 * that the time limits span, and offset places the remaining space, so tMin lands at x =
 * w*offset*(1-scale).
 */
package ananas.cust.app.ir_therm.gui.widget.line;

import ananas.cust.app.ir_therm.core.Timestamp;

public abstract class AbstractTimeBar implements ITimeBarModel {

    /**
     * time (long) to pixel (int)
     */
    private double mA = 1.0, mB = 1.0;

    private double mOffset = 0.5, mScale = 0.5;

    private long mTimeMax = 0;

    private long mTimeMin = 100;

    private int mWidth = 100;

    private MyGridHelper mGridHelper;

    private long mGridStep;

    public AbstractTimeBar() {
        this._rebuildAB();
    }

    @Override
    public int mapTimeToX(long time) {
        // The cast truncates toward zero.
        return (int) (time * this.mA + this.mB);
    }

    @Override
    public long mapXtoTime(int x) {
        return (long) ((x - this.mB) / this.mA);
    }

    @Override
    public int width() {
        return this.mWidth;
    }

    @Override
    public void setWidth(int width) {
        this.mWidth = width;
        this._rebuildAB();
    }

    @Override
    public long timeMin() {
        return this.mTimeMin;
    }

    @Override
    public long timeMax() {
        return this.mTimeMax;
    }

    @Override
    public void setTimeLimit(long tMin, long tMax) {
        this.mTimeMax = tMax;
        this.mTimeMin = tMin;
        this._rebuildAB();
    }

    static class MyHelper {

        /**
         * Prevents division by zero: a zero long becomes 1, and a double below 1e-9 in magnitude
         * becomes +1e-9.
         */
        public static long anti0(long n) {
            return (n == 0) ? 1 : n;
        }

        public static double anti0(double n) {
            final double limit = 0.000000001;
            if (Math.abs(n) < limit) {
                return limit;
            }
            return n;
        }
    }

    /**
     * x = w*(K*(t - tMin)/dm + off*(1-K)). Example: w 100, limits 0..1000, K 0.5, off 0.5 give mA
     * 0.05 and mB 25, so 0 ms is at x 25 and 1000 ms at x 75.
     */
    private void _rebuildAB() {
        final double off = this.mOffset;

        final double dm = MyHelper.anti0(Math.abs(this.mTimeMax - this.mTimeMin));
        final double w = this.mWidth;
        final double K = this.mScale;
        final double a = (w * K) / dm;
        final double b = w * (off * (1.0 - K) - ((K * this.mTimeMin) / dm));

        this.mA = MyHelper.anti0(a);
        this.mB = b;

        // Must run after mA and mB are stored, because calcGridStep measures time through
        // mapXtoTime.
        final MyGridHelper helper = this._getGridHelper();
        this.mGridStep = helper.calcGridStep(this);
    }

    @Override
    public double scale() {
        return this.mScale;
    }

    @Override
    public void setScale(double scale) {
        this.mScale = scale;
        this._rebuildAB();
    }

    @Override
    public double offset() {
        return this.mOffset;
    }

    @Override
    public void setOffset(double offset) {
        this.mOffset = offset;
        this._rebuildAB();
    }

    @Override
    public Timestamp wrapValue(long time) {
        return Timestamp.getTimestamp(time);
    }

    @Override
    public long getGridStep() {
        return this.mGridStep;
    }

    @Override
    public long getGridPos(long value) {

        long step = this.mGridStep;
        if (step == 0) {
            step = 1;
        }

        // Integer division truncates toward zero: 12345 with step 5000 gives 10000, and -1200 with
        // step 1000 gives -1000, so negative values move up. A zero step is treated as 1.
        final long dt = value / step;
        return dt * step;
    }

    class MyGridHelper {

        private final int mReferenceWidth;

        private final long mModeList[];

        public MyGridHelper() {

            final long milliSec = 1L;
            final long sec = 1000L * milliSec;
            final long minute = 60 * sec;
            final long hour = 60 * minute;
            final long day = 24 * hour;
            final long modeList[] = {
                    10 * milliSec,
                    20 * milliSec,
                    50 * milliSec,
                    100 * milliSec,
                    200 * milliSec,
                    500 * milliSec,
                    1000 * milliSec,
                    2000 * milliSec,
                    5000 * milliSec,
                    10 * sec,
                    20 * sec,
                    30 * sec,
                    1 * minute,
                    2 * minute,
                    5 * minute,
                    10 * minute,
                    20 * minute,
                    30 * minute,
                    1 * hour,
                    2 * hour,
                    4 * hour,
                    8 * hour,
                    12 * hour,
                    1 * day,
                    2 * day,
                    5 * day,
                    10 * day,
            };

            this.mModeList = modeList;
            this.mReferenceWidth = 100;
        }

        /**
         * Measures the time 100 pixels cover and returns the first ladder entry strictly larger,
         * or 10 days if none is. Example: at 0.05 px/ms, 100 px cover 2000 ms, so the step is 5000
         * ms.
         */
        public long calcGridStep(ITimeBarModel model) {
            final long a = model.mapXtoTime(0);
            final long b = model.mapXtoTime(this.mReferenceWidth);
            final long c = Math.abs(a - b);

            long no = this.mModeList[0];
            for (long n : this.mModeList) {
                no = n;
                if (n > c) {
                    break;
                }
            }
            return no;
        }
    }

    /**
     * Created on first use by _rebuildAB, including the call made from the constructor.
     */
    private MyGridHelper _getGridHelper() {
        MyGridHelper helper = this.mGridHelper;
        if (helper == null) {
            helper = new MyGridHelper();
            this.mGridHelper = helper;
        }
        return helper;
    }

}
