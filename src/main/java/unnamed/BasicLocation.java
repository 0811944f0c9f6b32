package unnamed;

/**
 * The files whose names end with a given extension (case ignored).
 */
public class BasicLocation extends LogTag implements Location {

    public BasicLocation(final String extension) {
        super(extension);
    }
}
