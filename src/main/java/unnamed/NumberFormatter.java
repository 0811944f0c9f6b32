package unnamed;

import java.text.NumberFormat;
import java.util.Locale;

/** Formats numbers for reports, with a given number of decimals. */
public final class NumberFormatter {

    private NumberFormatter() {
    }

    /** The number with at most {@code maxDecimals} and at least {@code minDecimals} decimals. */
    public static String format(Number number, int maxDecimals, int minDecimals, Locale locale) {
        NumberFormat format = NumberFormat.getNumberInstance(locale);
        format.setGroupingUsed(false);
        format.setMaximumFractionDigits(maxDecimals);
        format.setMinimumFractionDigits(Math.min(minDecimals, maxDecimals));
        return format.format(number.doubleValue());
    }
}
