package unnamed;

/**
 * The state of the views' current tool: the placement it works on (for a manipulator, the
 * placement of the item it holds), if any.
 */
public class ToolRegistry {

    private static final ToolRegistry INSTANCE = new ToolRegistry();

    private Placement placement;

    /** The current tool's state. */
    public static ToolRegistry current() {
        return INSTANCE;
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
