/*
 * Maps temperature values linearly to pixel y, the vertical twin of AbstractTimeBar; y grows
 * downward, so larger values sit higher. Each setter stores height, limits, scale or offset and
 * calls _rebuildAB, which recomputes slope, intercept and then the grid step. wrapValue turns a
 * raw number into a Temperature through the subclass's unit.
 */
package ananas.cust.app.ir_therm.gui.widget.line;

import ananas.cust.app.ir_therm.core.Temperature;
import ananas.cust.app.ir_therm.core.TemperatureUnit;

public abstract class AbstractValueBar implements IValueBarModel {

    /**
     * value (double) to pixel (int)
     */
    private double mA = 1.0, mB = 1.0;

    private int mHeight = 100;

    private double mValueMin = -1, mValueMax = 1;

    private double mScale = 0.5, mOffset = 0.5;

    private MyGridHelper mGridHelper;

    private double mGridStep;

    public AbstractValueBar() {
        this._rebuildAB();
    }

    @Override
    public int mapValueToY(double value) {
        return (int) (value * this.mA + this.mB);
    }

    @Override
    public double mapYtoValue(int y) {
        return (y - this.mB) / this.mA;
    }

    @Override
    public int height() {
        return mHeight;
    }

    @Override
    public void setHeight(int height) {
        this.mHeight = height;
        this._rebuildAB();
    }

    static class MyHelper {

        public static double anti0(double n) {
            final double limit = 0.000000001;
            if (Math.abs(n) < limit) {
                return limit;
            }
            return n;
        }

        public static int anti0(int n) {
            return (n == 0) ? 1 : 0;
        }
    }

    private void _rebuildAB() {

        final double off = this.mOffset;
        final double K = this.mScale;
        final double h = this.mHeight;
        final double dm = MyHelper.anti0(Math.abs(this.mValueMax
                - this.mValueMin));

        // y = h*(1 - off*(1-K) - K*(v - vMin)/dm), so offset 0 puts vMin on the bottom edge.
        // Defaults h 100, limits -1..1, K 0.5, off 0.5 give mA -25 and mB 50: -1 at y 75 and 1 at
        // y 25.
        final double a = 0 - ((h * K) / dm);
        final double b = h * (off * (K - 1.0) + ((K * this.mValueMin) / dm) + 1.0);

        this.mA = MyHelper.anti0(a);
        this.mB = b;

        // Must run after mA and mB are set, because calcGridStep reads values through mapYtoValue.
        final MyGridHelper helper = this._getGridHelper();
        this.mGridStep = helper.calcGridStep(this);
    }

    @Override
    public double valueMin() {
        return this.mValueMin;
    }

    @Override
    public double valueMax() {
        return this.mValueMax;
    }

    @Override
    public void setValueLimit(double vMin, double vMax) {
        this.mValueMin = vMin;
        this.mValueMax = vMax;
        this._rebuildAB();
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
    public Temperature wrapValue(double value) {
        final TemperatureUnit unit = this.getUnit();
        return unit.objectForValue(value);
    }

    @Override
    public double getGridStep() {
        return this.mGridStep;
    }

    private MyGridHelper _getGridHelper() {
        MyGridHelper h = this.mGridHelper;
        if (h == null) {
            h = new MyGridHelper();
            this.mGridHelper = h;
        }
        return h;
    }

    @Override
    public double getGridPos(double value) {
        double step = this.mGridStep;

        // A step below 1e-7 is replaced by 1e-6. The int cast truncates toward zero, so 12.3 with
        // step 5 gives 10, and -3 with step 5 gives 0.
        if (Math.abs(step) < 0.0000001) {
            step = 0.000001;
        }
        int dv = (int) (value / step);
        return dv * step;
    }

    class MyGridHelper {

        private final int mReferenceWidth;

        private final double mModeList[];

        public MyGridHelper() {
            double list[] = {
                    0.01,
                    0.02,
                    0.05,
                    0.1,
                    0.2,
                    0.5,
                    1.0,
                    2.0,
                    5.0,
                    10.0,
                    20.0,
                    50.0,
                    100.0,
                    200.0,
                    500.0,
                    1000.0,
                    2000.0,
                    5000.0,
                    10000.0,
                    20000.0,
            };
            this.mModeList = list;
            this.mReferenceWidth = 50;
        }

        /**
         * Measures the value span of 50 pixels and returns the first entry above it, or 20000 if
         * none is. Example: at 25 px per unit, 50 px cover 2.0, so the step is 5.0.
         */
        public double calcGridStep(IValueBarModel model) {
            final double a = model.mapYtoValue(0);
            final double b = model.mapYtoValue(this.mReferenceWidth);
            final double c = Math.abs(a - b);

            double no = this.mModeList[0];
            for (double n : this.mModeList) {
                no = n;
                if (n > c) {
                    break;
                }
            }
            return no;
        }
    }

}
