package unnamed;

/**
 * Whether the program runs as a demonstration (a start option turns it on).
 */
public final class DemoFlags {

    private static boolean enabled;

    private DemoFlags() {
    }

    public static void setEnabled(final boolean on) {
        enabled = on;
    }
}
