package unnamed;

/** The options of the views' current tool. */
public class ToolOptions {

    /** Whether dragged points snap to the grid. */
    public volatile boolean snapping;
}
