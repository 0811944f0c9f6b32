package unnamed;

/**
 * A thing of the scene that tools and views act on: a sampled point, a node of a view, the
 * model of an editor row. Its members come with the code that uses them.
 */
public interface Entity {

    /**
     * The code of the tool mode that makes this kind of thing (the numeric object kinds of the
     * tool panel), or -1 if no tool makes it.
     */
    default int getModeCode() {
        return -1;
    }

    /** The document the thing belongs to, or null when it belongs to none. */
    default Document2 getDocument() {
        return null;
    }
}
