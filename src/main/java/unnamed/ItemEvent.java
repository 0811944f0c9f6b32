package unnamed;

import java.util.EventObject;

/**
 * Tells the {@link FolderEventListener}s of the program what happened to an item of the open
 * folder (see {@link Item#fireEvent}).
 */
public class ItemEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final transient Object item;
    private final ItemEventType type;
    private final boolean silent;

    /**
     * @param item the item concerned
     * @param type what happened
     * @param silent whether the listeners should update quietly (without redrawing what only the
     *               user's eye needs)
     */
    public ItemEvent(Object item, ItemEventType type, boolean silent) {
        super(item);
        this.item = item;
        this.type = type;
        this.silent = silent;
    }

    /**
     * An event that asks for the item's shape to be computed again
     * ({@link ItemEventType#RECALCULATE_SHAPE}); see {@link #prepare()} and {@link Session#post}.
     */
    public ItemEvent(Object item) {
        this(item, ItemEventType.RECALCULATE_SHAPE, false);
    }

    /**
     * Makes the item ready for the event: an item ({@link Item}) whose shape is to be computed
     * again works out what it derives from its points.
     */
    public void prepare() {
        if (type == ItemEventType.RECALCULATE_SHAPE && item instanceof Item) {
            ((Item) item).rebuild();
        }
    }

    /** The item concerned. */
    public Object getItem() {
        return item;
    }

    public ItemEventType getType() {
        return type;
    }

    public boolean isSilent() {
        return silent;
    }
}
