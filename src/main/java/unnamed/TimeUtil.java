package unnamed;

import java.lang.management.ManagementFactory;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Clock readings for the diagnostics. */
public final class TimeUtil {

    /** Values from this on are taken for points in time (milliseconds since 1970), smaller ones for durations. */
    private static final long ONE_YEAR = 365L * 24 * 3600 * 1000;

    private TimeUtil() {
    }

    /** Now, in milliseconds since 1970. */
    public static long currentTime() {
        return System.currentTimeMillis();
    }

    /** How long the program has been running, in milliseconds. */
    public static long upTime() {
        return ManagementFactory.getRuntimeMXBean().getUptime();
    }

    /**
     * Milliseconds as text: a point in time as {@code yyyy-MM-dd HH:mm:ss}, a
     * duration (less than a year) as {@code H:MM:SS.mmm}.
     */
    public static String format(long millis) {
        if (millis >= ONE_YEAR) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
        }
        long s = millis / 1000;
        return String.format("%d:%02d:%02d.%03d", s / 3600, s / 60 % 60, s % 60, millis % 1000);
    }
}
