package unnamed;

import java.util.List;

/** The data tree of a click model: under its root one row ({@link ClickViewNode}) per item. */
public class DataPanel extends XmlElement {

    public DataPanel(String name) {
        super(name);
    }

    /** Puts one row per item under the root, in place of the rows before. */
    public void setItems(List<Item> items) {
        clear();
        for (Item item : items) {
            add(new ClickViewNode(item));
        }
    }
}
