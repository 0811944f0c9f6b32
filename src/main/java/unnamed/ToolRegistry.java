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

    private volatile ActionEventArgs currentEvent;

    /** The pointer action the current tool is handling (set by the view that hands it on), or null. */
    public ActionEventArgs getCurrentEvent() {
        return currentEvent;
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

    private final java.util.List<javax.swing.event.ChangeListener> listeners =
            new java.util.concurrent.CopyOnWriteArrayList<>();
    private volatile boolean editing;
    private volatile double gridStep = 0.01;

    /** Whether a tool works on its target now (a drag or a placement is under way). */
    public volatile boolean active;

    /** The current tool's state (the same as {@link #current()}). */
    public static ToolRegistry state() {
        return INSTANCE;
    }

    /** The state the current tool keeps while it works (the same as {@link #getLogger()}). */
    public Placement getContext() {
        return logger;
    }

    /** Whether the current tool edits the constraints of an item. */
    public boolean isEditing() {
        return editing;
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
        fireChanged();
    }

    public void setSnapping(boolean snapping) {
        options.snapping = snapping;
        fireChanged();
    }

    /** The step of the grid the tool snaps to, in metres. */
    public double getGridStep() {
        return gridStep;
    }

    /** Adds a listener that is told when the tool's state (editing, snapping, grid) changes. */
    public void addListener(javax.swing.event.ChangeListener listener) {
        listeners.add(listener);
    }

    public void removeListener(javax.swing.event.ChangeListener listener) {
        listeners.remove(listener);
    }

    private void fireChanged() {
        javax.swing.event.ChangeEvent event = new javax.swing.event.ChangeEvent(this);
        for (javax.swing.event.ChangeListener listener : listeners) {
            listener.stateChanged(event);
        }
    }
}
