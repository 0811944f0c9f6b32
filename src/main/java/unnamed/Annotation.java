package unnamed;

import java.awt.Color;

/**
 * A note placed in the scene: a text shown at the thing it is attached to (an object of the
 * scene), in a style of its own (colour, text size), which the user can show or hide. An
 * {@link annotation.AnnotationManager} acts on it from its menu ({@link AnnotationMenu}). It is
 * document type 3427 of the project files (see {@link PacketRegistry}).
 */
public class Annotation extends Document2 {

    private String text = "";
    private final Object anchor;
    private float textSize;

    /** An empty note, attached to nothing. */
    public Annotation() {
        this.anchor = null;
    }

    public Annotation(App2 app, AppConfig2 config) {
        this();
        initialize(app, config);
    }

    /**
     * @param text the note
     * @param anchor what the note is attached to (an object of the scene), or null
     * @param color the colour of the note
     * @param textSize the size of its text, in points
     */
    public Annotation(String text, Object anchor, Color color, float textSize) {
        this.text = text == null ? "" : text;
        this.anchor = anchor;
        setColor(color);
        this.textSize = textSize;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    /** What the note is attached to, or null. */
    public Object getAnchor() {
        return anchor;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    @Override
    public int getTypeId() {
        return 3427;
    }

    @Override
    public String toString() {
        return text;
    }
}
