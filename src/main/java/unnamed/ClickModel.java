package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A group of scene items, as the scene settings index them for pairing. */
public class ClickModel {

    private final List<Item> items = new ArrayList<>();

    /** The data tree of a table that lists the group: a row ({@link ClickViewNode}) an item. */
    public XmlElement getRootElement() {
        XmlElement root = new XmlElement();
        for (Item item : items) {
            root.add(new ClickViewNode(item));
        }
        return root;
    }

    /** The items of the group, in order (a live list). */
    public List<Item> getItems() {
        return items;
    }
}
