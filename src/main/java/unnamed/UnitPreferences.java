package unnamed;

import java.util.Locale;

/** The user's choice of unit system. */
public final class UnitPreferences {

    /** Whether metric units are used; by default, unless the country of the locale uses imperial units. */
    private static boolean metric = !"US".equals(Locale.getDefault().getCountry());

    private UnitPreferences() {
    }

    public static boolean isMetric() {
        return metric;
    }
}
