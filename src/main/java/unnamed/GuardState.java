package unnamed;

/**
 * A leftover of the obfuscator: a static flag array that {@link Settings} replaces only on a
 * path its flag holder ({@link Guard#getFlags()}) never takes.
 */
public final class GuardState {

    private static int[] flags;

    private GuardState() {
    }

    public static void update(int[] newFlags) {
        flags = newFlags;
    }
}
