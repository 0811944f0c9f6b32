package unnamed;

import javax.swing.DefaultListModel;
import javax.swing.JList;

/**
 * The list of the items a view shows, by layer: the items of the working set of the open project
 * (see {@link KernelSet#getItems}), filled again when the set changes (see {@link #reload}).
 */
public class LayerView extends JList<Item> {

    private static final long serialVersionUID = 1L;

    private final DefaultListModel<Item> items = new DefaultListModel<>();

    public LayerView() {
        setModel(items);
    }

    /** Fills the list again with the items of the working set (on the event thread). */
    public void reload(KernelSet set) {
        items.clear();
        if (set != null) {
            for (final Item item : set.getItems()) {
                items.addElement(item);
            }
        }
    }
}
