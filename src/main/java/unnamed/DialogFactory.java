package unnamed;

import java.util.Locale;

import javax.swing.UIManager;

/**
 * The form helpers of {@link FormUtil} under the name the timeline's dialogs use, with the
 * text conversions of their fields and tables.
 */
public class DialogFactory extends FormUtil {

    /** A number as a form shows it: at most three decimals. */
    public static String format(double value) {
        return String.format(Locale.ROOT, "%.3f", truncate3(value)).replaceAll("0+$", "").replaceAll("\\.$", "");
    }

    /** A duration in milliseconds as a form shows it (days, hours, ... milliseconds). */
    public static String format(long duration) {
        return formatDuration(duration);
    }

    /** A coordinate as a field shows it: at most three decimals. */
    public static float toDisplayValue(double value) {
        return truncate3(value);
    }

    /** A yes/no value as a table shows it, in the user's language. */
    public static String toDisplay(boolean value) {
        String text = UIManager.getString(value ? "OptionPane.yesButtonText" : "OptionPane.noButtonText");
        return text != null ? text : Boolean.toString(value);
    }

    /** Whether a record is available, as a table shows it. */
    public static String describeStatus(boolean available) {
        return toDisplay(available);
    }

    /** The unit a duration is best shown in: its largest unit that is not zero. */
    public static TimeUnit2 unitFor(long duration) {
        return largestTimeUnit(duration);
    }

    /**
     * The entry part of a booking form (summary and category), to lay out in the panel from the
     * given row on (see {@link EntryDialog#buildFields()}).
     */
    public static EntryDialog createEntryDialog(javax.swing.JPanel panel, String summaryLabel, String categoryLabel,
            model.Category category, java.util.concurrent.atomic.AtomicInteger row) {
        return new EntryDialog(panel, summaryLabel, categoryLabel, category, row);
    }
}
