package unnamed;

/**
 * What a context menu is for: the item the user clicked and the component (table, tree, view)
 * it was clicked in. Contributors ({@link Pluggable}) build their entries from it.
 */
public class ItemFilter {

    private final Object owner;
    private final Object item;

    /**
     * @param owner the component the menu was opened in
     * @param item the clicked item, or null when the click hit no item
     */
    public ItemFilter(Object owner, Object item) {
        this.owner = owner;
        this.item = item;
    }

    /** The component the menu was opened in. */
    public Object getOwner() {
        return owner;
    }

    /** The clicked item, or null. */
    public Object getItem() {
        return item;
    }

    /** The same menu for another item (in the same component). */
    public ItemFilter apply(Object other) {
        return new ItemFilter(owner, other);
    }
}
