package unnamed;

/**
 * {@link CollectionUtil} under another name, plus the obfuscator's flag holder:
 * {@link #current()} and its other names give the flag that the callers test for
 * null (it is set, so their normal path runs), and the {@code int[]} setters
 * store the flag state the callers hand over.
 */
public class Checks extends CollectionUtil {

    private static final Checks current = new Checks();
    private static int[] state;
    private static boolean enabled;

    private Checks() {
    }

    /** The flag: never null. */
    public static Checks current() {
        return current;
    }

    public static Checks instance() {
        return current;
    }

    public static Checks getKey() {
        return current;
    }

    public static Checks getGroup() {
        return current;
    }

    public static void init(int[] values) {
        state = values;
    }

    public static void touch(int[] values) {
        state = values;
    }

    public static void reset(int[] values) {
        state = values;
    }

    public static void apply(int[] values) {
        state = values;
    }

    public static void verify(int[] values) {
        state = values;
    }

    /** Turns the extra checks of the settings file on or off. */
    public static void setEnabled(boolean on) {
        enabled = on;
    }
}
