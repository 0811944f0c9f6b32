package unnamed;

/** The type of a source that a report entry names, by its name. */
public final class SourceType extends Payload {

    private SourceType(final String name) {
        super(name);
    }

    /** The source type of the given name. */
    public static SourceType valueOf(final String name) {
        if (name == null || name.trim().isEmpty()) {
            throw new IllegalArgumentException("No source type name");
        }
        return new SourceType(name.trim());
    }
}
