package unnamed;

/**
 * The state of the views' current tool: the placement it works on (for a manipulator, the
 * placement of the item it holds), if any.
 */
public class ToolRegistry implements ToolContext {

    private static final ToolRegistry INSTANCE = new ToolRegistry();

    private Placement placement;
    private Object target;
    private final ToolOptions options = new ToolOptions();
    private final ActionLogger logger = new ActionLogger();

    /** Whether the tool only previews its result (the views draw no editing guides). */
    public volatile boolean previewing;

    /** What the current tool does to the item it works on: nothing yet, move it or turn it. */
    public volatile TransformKind currentKind = TransformKind.DEFAULT;

    /** The current tool's state. */
    public static ToolRegistry current() {
        return INSTANCE;
    }

    /** The current tool's state (the same as {@link #current()}). */
    public static ToolRegistry getInstance() {
        return INSTANCE;
    }

    /** The object the current tool works on (the item it drags), or null. */
    public synchronized Object getTarget() {
        return target;
    }

    public synchronized void setTarget(Object target) {
        this.target = target;
    }

    /** The options of the current tool. */
    public ToolOptions getOptions() {
        return options;
    }

    /** The state the current tool keeps while it works (the frame a drag started from, ...). */
    public ActionLogger getLogger() {
        return logger;
    }

    /** The placement the current tool works on, or null. */
    public synchronized Placement getPlacement() {
        return placement;
    }

    /** Sets the placement the current tool works on (null: none). */
    public synchronized void setPlacement(Placement placement) {
        this.placement = placement;
    }
}
