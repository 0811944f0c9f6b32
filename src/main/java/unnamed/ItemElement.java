package unnamed;

import java.awt.FlowLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * An item of a property sheet that shows one value of a drawable item: its label and the
 * item's value under the key. An element with the empty key ({@link DrawableItem#EMPTY_KEY})
 * holds a place in the sheet but shows nothing.
 */
public class ItemElement extends PropertyItem {

    private final Object key;
    private final DrawableItem item;
    private final FormLayoutBuilder layout;

    /**
     * @param label  the label
     * @param key    which value of the item it shows
     * @param item   the item
     * @param layout the layout of its row, or null for a plain row
     */
    public ItemElement(Messages label, Object key, DrawableItem item, FormLayoutBuilder layout) {
        super(label);
        this.key = key;
        this.item = item;
        this.layout = layout;
    }

    public Object getKey() {
        return key;
    }

    public DrawableItem getItem() {
        return item;
    }

    /** Whether the element only holds a place. */
    public boolean isHidden() {
        return key == DrawableItem.EMPTY_KEY;
    }

    /** A row for the element's components, laid out as the element says. */
    protected JPanel createRow() {
        JPanel row = new JPanel(layout != null ? layout.build() : new FlowLayout(FlowLayout.LEADING, 4, 2));
        if (getLabel() != null && !getLabel().toString().isEmpty()) {
            row.add(new JLabel(getLabel().toString()));
        }
        return row;
    }

    @Override
    public JComponent createComponent() {
        JPanel row = createRow();
        if (isHidden()) {
            row.setVisible(false);
            return row;
        }
        row.add(new JLabel(describeValue()));
        return row;
    }

    @Override
    protected String describeValue() {
        if (isHidden() || item == null) {
            return "";
        }
        Object value = key instanceof ValueKey ? item.getValue((ValueKey) key) : item.getRawValue(key);
        return value == null ? "" : value.toString();
    }
}
