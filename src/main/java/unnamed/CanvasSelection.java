package unnamed;

/** What the user selected on a view's canvas: a node of the scene (a photo with its camera). */
public class CanvasSelection {

    private final Photo node;

    public CanvasSelection(Photo node) {
        this.node = node;
    }

    /** The selected node, or null. */
    public Photo getNode() {
        return node;
    }
}
