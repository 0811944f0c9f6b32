package unnamed;

/** The colouring of the points of a document. */
public class ColorSettings {

    private ColorScheme scheme = ColorScheme.GRAY;

    public ColorScheme getScheme() {
        return scheme;
    }
}
