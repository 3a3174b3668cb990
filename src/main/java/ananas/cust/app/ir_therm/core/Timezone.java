/*
 * Formats millisecond timestamps as local date and time text in the zone captured when the
 * Timezone is built. getLocalZone creates one instance from the JVM default zone on first use and
 * returns that same instance on later calls. Each format method builds a fresh Calendar for the
 * given Timestamp, reads the needed fields and pads each to two digits.
 */
package ananas.cust.app.ir_therm.core;

import java.util.Calendar;
import java.util.TimeZone;

public class Timezone {

    private final TimeZone mNativeZone;

    /**
     * The default zone is read once here, so later changes to the JVM default don't affect this
     * instance.
     */
    public Timezone() {
        mNativeZone = TimeZone.getDefault();
    }

    private static Timezone s_local_zone;

    public static Timezone getLocalZone() {
        Timezone zone = s_local_zone;
        if (zone == null) {
            zone = new Timezone();
            s_local_zone = zone;
        }
        return zone;
    }

    /**
     * Calendar.MONTH counts from 0, hence the +1. For example, 5 March 2021 at 9:07:03 local time
     * gives "2021-03-05 09:07:03". Padding adds at most one zero, so it changes the year only when
     * the year is below 10.
     */
    public String format(Timestamp time) {

        Calendar cale = Calendar.getInstance(this._nativeZone());
        cale.setTimeInMillis(time.milliseconds());

        int yy = cale.get(Calendar.YEAR);
        int mm = cale.get(Calendar.MONTH) + 1;
        int dd = cale.get(Calendar.DATE);
        int h = cale.get(Calendar.HOUR_OF_DAY);
        int m = cale.get(Calendar.MINUTE);
        int s = cale.get(Calendar.SECOND);

        String strY = "" + yy;
        String strM = "" + mm;
        String strD = "" + dd;
        String strh = "" + h;
        String strm = "" + m;
        String strs = "" + s;

        if (strY.length() < 2) {
            strY = "0" + strY;
        }
        if (strM.length() < 2) {
            strM = "0" + strM;
        }
        if (strD.length() < 2) {
            strD = "0" + strD;
        }
        if (strh.length() < 2) {
            strh = "0" + strh;
        }
        if (strm.length() < 2) {
            strm = "0" + strm;
        }
        if (strs.length() < 2) {
            strs = "0" + strs;
        }

        return strY + "-" + strM + "-" + strD + " " + strh + ":" + strm + ":" + strs;
    }

    private TimeZone _nativeZone() {
        return mNativeZone;
    }

    /**
     * Uses the 24-hour clock, so 21:04:09 stays "21:04:09" rather than becoming 09. The result
     * equals the part of format after the space.
     */
    public String formatTimePart(Timestamp time) {

        Calendar cale = Calendar.getInstance(this._nativeZone());
        cale.setTimeInMillis(time.milliseconds());

        int h = cale.get(Calendar.HOUR_OF_DAY);
        int m = cale.get(Calendar.MINUTE);
        int s = cale.get(Calendar.SECOND);

        String strh = "" + h;
        String strm = "" + m;
        String strs = "" + s;

        if (strh.length() < 2) {
            strh = "0" + strh;
        }
        if (strm.length() < 2) {
            strm = "0" + strm;
        }
        if (strs.length() < 2) {
            strs = "0" + strs;
        }

        return strh + ":" + strm + ":" + strs;
    }

    /**
     * Same date fields and padding as format, so 5 March 2021 gives "2021-03-05".
     */
    public String formatDatePart(Timestamp time) {

        Calendar cale = Calendar.getInstance(this._nativeZone());
        cale.setTimeInMillis(time.milliseconds());

        int yy = cale.get(Calendar.YEAR);
        int mm = cale.get(Calendar.MONTH) + 1;
        int dd = cale.get(Calendar.DATE);

        String strY = "" + yy;
        String strM = "" + mm;
        String strD = "" + dd;

        if (strY.length() < 2) {
            strY = "0" + strY;
        }
        if (strM.length() < 2) {
            strM = "0" + strM;
        }
        if (strD.length() < 2) {
            strD = "0" + strD;
        }

        return strY + "-" + strM + "-" + strD;
    }
}
