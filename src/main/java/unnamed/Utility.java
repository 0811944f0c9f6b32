package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Text forms of values shown in the timeline's tables. */
public final class Utility {

    private Utility() {
    }

    /** A time stamp in nanoseconds since the epoch, as date and time to the millisecond. */
    public static String formatTimestamp(long nanos) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(nanos / 1_000_000L));
    }
}
