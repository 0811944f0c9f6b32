package unnamed;

/**
 * A leftover of the obfuscator: a static flag array that {@link AppearanceFactory} replaces
 * only on a path its flag holder ({@link Strings2#get()}) never takes.
 */
public final class AppSettings3 {

    private static int[] flags;

    /** The holder that {@link ResourceLocator} tests for null: set, so it takes its normal path. */
    private static final AppSettings3 instance = new AppSettings3();

    private AppSettings3() {
    }

    /** The flag holder: never null. */
    public static AppSettings3 getInstance() {
        return instance;
    }

    /** Replaces the flag array (another name of {@link #store}). */
    public static void setFlags(int[] newFlags) {
        store(newFlags);
    }

    public static void store(int[] newFlags) {
        flags = newFlags;
    }

    /** The flag holder in force: never null (the same as {@link #getInstance()}). */
    public static AppSettings3 getActive() {
        return instance;
    }
}
