package unnamed;

/**
 * The edition of this build, which suffixes the full version name.
 */
public enum Edition {
    STANDARD("");

    /** The edition of the running build. */
    public static final Edition CURRENT = STANDARD;

    private final String suffix;

    Edition(final String suffix) {
        this.suffix = suffix;
    }

    public String getSuffix() {
        return suffix;
    }
}
