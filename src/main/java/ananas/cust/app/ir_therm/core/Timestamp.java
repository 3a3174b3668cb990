/*
 * Immutable wrapper for a point in time held as milliseconds since the epoch. getTimestamp returns
 * one shared instance for zero and a new object otherwise, and getTimestampNow reads the system
 * clock.
 */
package ananas.cust.app.ir_therm.core;

public class Timestamp {

    private final long mMS;

    public Timestamp(long ms) {
        mMS = ms;
    }

    private static final Timestamp tstp0 = new Timestamp(0);

    public static Timestamp getTimestamp(long ms) {
        if (ms == 0) {
            return tstp0;
        }
        return new Timestamp(ms);
    }

    public static Timestamp getTimestampNow() {
        final long ms = System.currentTimeMillis();
        return new Timestamp(ms);
    }

    public long milliseconds() {
        return mMS;
    }
}
