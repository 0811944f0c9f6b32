package unnamed;

/**
 * A label attached to a document of the scene (see {@link Document2#addDecoration}): a text the
 * views show beside the document, e.g. the name an import found for it.
 */
public class Decoration {

    private Document2 document;
    private TextKey text;

    /** Attaches the label to a document, with its text. */
    public void attach(Document2 document, TextKey text) {
        this.document = document;
        this.text = text;
    }

    /** The document the label is attached to, or null before it is attached. */
    public Document2 getDocument() {
        return document;
    }

    /** The label's text, or null before it is attached. */
    public TextKey getText() {
        return text;
    }

    @Override
    public String toString() {
        return text == null ? "" : text.getText();
    }
}
