package unnamed;

/** A document open in the program, with its colouring; one of them is the active one. */
public class DocumentNode {

    private static volatile DocumentNode active;

    private final ColorSettings colorSettings = new ColorSettings();

    /** The document the user works on, or null. */
    public static DocumentNode getActive() {
        return active;
    }

    public static void setActive(DocumentNode node) {
        active = node;
    }

    public ColorSettings getColorSettings() {
        return colorSettings;
    }
}
