package unnamed;

import java.util.EventObject;

/** Tells a {@link ClickListener} which item of a click model changed. */
public class ClickEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final transient Item item;

    /**
     * @param source the model that changed
     * @param item the item concerned, or null when the whole model changed
     */
    public ClickEvent(Object source, Item item) {
        super(source);
        this.item = item;
    }

    /** The item concerned, or null when the whole model changed. */
    public Item getItem() {
        return item;
    }
}
