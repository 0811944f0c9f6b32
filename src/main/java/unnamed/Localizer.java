package unnamed;

import java.util.Locale;

/** Another name of {@link Messages}; {@code localize} is its callers' name of the lookup. */
public class Localizer extends Messages {

    private Localizer() {
        super("");
    }

    public static String localize(String key, Object... args) {
        return format(key, args);
    }

    /** Starts with the texts of the system's language. */
    public static void init() {
        setLocale(Locale.getDefault());
        reload();
    }
}
