package unnamed;

/**
 * The manipulator of the views: the handle the user drags to move an item. It holds at most
 * one item at a time.
 */
public class ManipulatorManager {

    private static final ManipulatorManager INSTANCE = new ManipulatorManager();

    private FileOptions held;

    /** The program's manipulator. */
    public static ManipulatorManager getInstance() {
        return INSTANCE;
    }

    /** The item held, or null. */
    public synchronized FileOptions getHeld() {
        return held;
    }

    /** The selection the manipulator acts on: the key of the item held (empty when none is). */
    public synchronized Selection getSelection() {
        Selection selection = new Selection();
        if (held != null) {
            selection.add(held.getPlacementKey());
        }
        return selection;
    }

    /** Lets go of the item held. */
    public synchronized void release() {
        held = null;
        ToolRegistry.current().setPlacement(null);
    }
}
