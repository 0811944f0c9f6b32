package unnamed;

/**
 * A text for the user given by its key in the program's texts (see {@link Messages}): the name of
 * an action the controller runs (see {@link AppController2#postAction}) or the text of a label
 * attached to a document (see {@link Decoration}). A key that has no text stands for itself.
 */
public final class TextKey {

    private final String key;

    public TextKey(String key) {
        this.key = key == null ? "" : key;
    }

    public String getKey() {
        return key;
    }

    /** The text of the key in the language of the program. */
    public String getText() {
        return Messages.get(key);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof TextKey && key.equals(((TextKey) other).key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return getText();
    }
}
