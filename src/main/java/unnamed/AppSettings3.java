package unnamed;

/**
 * A leftover of the obfuscator: a static flag array that {@link AppearanceFactory} replaces
 * only on a path its flag holder ({@link Strings2#get()}) never takes.
 */
public final class AppSettings3 {

    private static int[] flags;

    private AppSettings3() {
    }

    public static void store(int[] newFlags) {
        flags = newFlags;
    }
}
