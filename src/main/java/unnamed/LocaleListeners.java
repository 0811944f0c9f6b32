package unnamed;

import java.util.Locale;

import javax.swing.JComponent;

/** Makes a chosen language the language of the windows made from now on. */
public final class LocaleListeners {

    private LocaleListeners() {
    }

    /** Sets the language of the program and of the windows and their parts made from now on. */
    public static void setLocale(final Locale locale) {
        Locale.setDefault(locale);
        JComponent.setDefaultLocale(locale);
    }
}
