package unnamed;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Dates and durations as text. */
public final class DateFormats {

    /** Pattern of the program's dates. */
    public static final String DATE_PATTERN = "yyyy-MM-dd";
    /** Pattern of time stamps (also used in file names). */
    public static final String TIMESTAMP_PATTERN = "yyyyMMdd_HHmmss";

    private DateFormats() {
    }

    /** The date in the {@link SimpleDateFormat} pattern. */
    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /** A new format of the program's dates ({@value #DATE_PATTERN}). */
    public static DateFormat getDateFormat() {
        return new SimpleDateFormat(DATE_PATTERN);
    }

    /** Today as a date ({@value #DATE_PATTERN}). */
    public static String currentDate() {
        return getDateFormat().format(new Date());
    }

    /** Now as a time stamp ({@value #TIMESTAMP_PATTERN}). */
    public static String timestamp() {
        return format(new Date(), TIMESTAMP_PATTERN);
    }

    /**
     * A date text in pattern {@code from} rewritten in pattern {@code to}; the
     * text itself when it does not fit {@code from}.
     */
    public static String convert(String value, String from, String to) {
        try {
            return format(new SimpleDateFormat(from).parse(value), to);
        } catch (ParseException | RuntimeException e) {
            return value;
        }
    }

    /** The time since {@code startMillis} as {@code H:MM:SS}. */
    public static String elapsed(long startMillis) {
        long s = Math.max(0, System.currentTimeMillis() - startMillis) / 1000;
        return String.format("%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    /** The time since {@code startMillis} in the largest fitting unit, e.g. {@code 42s}, {@code 3m 05s}, {@code 2h 07m}. */
    public static String elapsedShort(long startMillis) {
        long s = Math.max(0, System.currentTimeMillis() - startMillis) / 1000;
        if (s < 60) {
            return s + "s";
        }
        if (s < 3600) {
            return String.format("%dm %02ds", s / 60, s % 60);
        }
        return String.format("%dh %02dm", s / 3600, s / 60 % 60);
    }
}
