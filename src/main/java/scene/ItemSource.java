package scene;

import unnamed.Document2;

/** An item whose region selects points of a cloud, and how it selects them. */
public class ItemSource {

    private final Document2 item;
    private final ResolveMode mode;

    public ItemSource(Document2 item, ResolveMode mode) {
        this.item = item;
        this.mode = mode;
    }

    public Document2 getItem() {
        return item;
    }

    public ResolveMode getMode() {
        return mode;
    }
}
