package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A group of scene items, as the scene settings index them for pairing. */
public class ClickModel {

    private final List<Item> items = new ArrayList<>();

    /** The items of the group, in order (a live list). */
    public List<Item> getItems() {
        return items;
    }
}
