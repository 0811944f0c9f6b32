package unnamed;

/** The keys of the values of a record (see {@link Record#getProperty}). */
public final class ConfigKeys {

    /** The number of the record's image in its series: the version of its file. */
    public static final String IMAGE_NUMBER = "version";

    private ConfigKeys() {
    }
}
