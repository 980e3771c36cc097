/*
 * Small helpers over the system clock and java.util.Date; format always uses Locale.US, so digits
 * and month names do not follow the device locale.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Dates and times. */
public final class DateUtils {
    public enum DateUnit {
        /**
         * One day in milliseconds (24 × 60 × 60 × 1000); getDateDifference divides by this.
         */
        days(86_400_000L);

        public final long millis;

        DateUnit(long millis) {
            this.millis = millis;
        }
    }

    /** Whole units from start to end (negative when end is earlier). */
    public static long getDateDifference(Date start, Date end, DateUnit unit) {
        // Integer division truncates toward zero: 36 hours gives 1 day, and minus 36 hours gives
        // -1.
        return (end.getTime() - start.getTime()) / unit.millis;
    }

    public static long nowSeconds() {
        return System.currentTimeMillis() / 1000L;
    }

    public static Date now() {
        return new Date();
    }

    public static Date fromMillis(long millis) {
        return new Date(millis);
    }

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }
}
