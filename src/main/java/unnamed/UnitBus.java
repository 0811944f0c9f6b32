package unnamed;

import java.util.Locale;

import javax.swing.JComponent;

/**
 * The locale in which the program writes numbers and units, and its application to the
 * program's components.
 */
public final class UnitBus {

    private static Locale locale = Locale.getDefault();

    private UnitBus() {
    }

    /** Sets the locale of numbers and units. */
    public static void setLocale(final Locale newLocale) {
        locale = newLocale;
    }

    /** Sets the locale of numbers and units and makes it the default of new components. */
    public static void applyLocale(final Locale newLocale) {
        setLocale(newLocale);
        JComponent.setDefaultLocale(locale);
    }
}
