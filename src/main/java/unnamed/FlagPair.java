package unnamed;

/**
 * The format a project file is written in: its major and minor number. The registry's own
 * format writes every type as it is; older ones take some types under other numbers.
 */
public class FlagPair {

    private final int major;
    private final int minor;

    public FlagPair(int major, int minor) {
        this.major = major;
        this.minor = minor;
    }

    /** Whether a format is the same as another; no format (null) is the same as any. */
    public static boolean matches(FlagPair format, FlagPair other) {
        return format == null || other == null || format.major == other.major && format.minor == other.minor;
    }

    @Override
    public String toString() {
        return major + "." + minor;
    }
}
