package unnamed;

/**
 * A row of a click-count table ({@link ClickCountTable}): it stands for a scene item, shows the
 * item's id in the tree column and the item's properties in the other columns.
 */
public class ClickViewNode extends XmlElement {

    private final Item item;

    public ClickViewNode(Item item) {
        super(item == null ? "" : item.getId());
        this.item = item;
    }

    /** The item of the row. */
    public Item getItem() {
        return item;
    }

    /** The item's property of the column's key. */
    @Override
    public Object getValue(String key) {
        return item == null ? null : item.getProperty(key);
    }
}
