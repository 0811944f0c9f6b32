package unnamed;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The program's texts in the user's language. The static methods look a key up
 * in the resource bundle {@value #BUNDLE_NAME} for the program's locale and fill
 * in {@link MessageFormat} arguments; a key that has no entry stands for itself.
 * An instance is a message not yet turned into text (a key with its arguments,
 * which may be messages in turn): {@link #toString()} gives the text.
 * Messages2 and Localizer are other names of this class.
 */
public class Messages {

    /** Base name of the resource bundle that holds the texts. */
    public static final String BUNDLE_NAME = "messages";

    /** The empty message (no text): for labels that have none. */
    public static final Messages EMPTY = new Messages("");
    public static final Messages DEFAULT = EMPTY;
    public static final Messages NONE = EMPTY;
    public static final Messages DEFAULT_CONTEXT = EMPTY;
    public static final Messages ICON = EMPTY;
    public static final Messages STATUS_STYLE = EMPTY;
    public static final Messages instance = EMPTY;
    public static final Messages bundle = EMPTY;

    private static Locale locale = Locale.getDefault();
    private static ResourceBundle resources;

    private final String key;
    private final Object[] args;

    public Messages(String key, Object... args) {
        this.key = key;
        this.args = args != null ? args : new Object[0];
    }

    /**
     * The text of this message in the current language. A message without a
     * key is a text that is not translated: its arguments, one after the other.
     */
    @Override
    public String toString() {
        if (key == null) {
            StringBuilder text = new StringBuilder();
            for (Object arg : args) {
                text.append(arg);
            }
            return text.toString();
        }
        return format(key, args);
    }

    // --- lookup ------------------------------------------------------------

    /** The text for {@code key}, with the arguments filled in. */
    public static String get(String key, Object... args) {
        return format(key, args);
    }

    public static String format(String key, Object... args) {
        if (key == null && args != null && args.length == 1) {
            // a message without key is the text it carries
            return String.valueOf(args[0]);
        }
        String text = lookup(key);
        if (args == null || args.length == 0) {
            return text;
        }
        return new MessageFormat(text, getLocale()).format(args);
    }

    public static String getString(String key, Object... args) {
        return format(key, args);
    }

    public static String translate(String key, Object... args) {
        return format(key, args);
    }

    private static synchronized String lookup(String key) {
        if (key == null) {
            return "";
        }
        ResourceBundle texts = load();
        if (texts != null && texts.containsKey(key)) {
            return texts.getString(key);
        }
        return key;
    }

    private static synchronized ResourceBundle load() {
        if (resources == null) {
            try {
                resources = ResourceBundle.getBundle(BUNDLE_NAME, locale);
            } catch (MissingResourceException e) {
                resources = null;
            }
        }
        return resources;
    }

    // --- language ----------------------------------------------------------

    public static synchronized Locale getLocale() {
        return locale;
    }

    /** Uses the texts of {@code newLocale} from now on. */
    public static synchronized void setLocale(Locale newLocale) {
        locale = newLocale != null ? newLocale : Locale.getDefault();
        resources = null;
    }

    /** Reads the texts again (e.g. after the bundle files changed). */
    public static synchronized void reload() {
        ResourceBundle.clearCache();
        resources = null;
        load();
    }
}
