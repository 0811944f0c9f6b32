package unnamed;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/** An item of a property sheet with a button (a toggle, a check box or a push button) for one property of an item. */
public class ItemButton extends ItemElement {

    private final ButtonFactory button;

    /**
     * @param label    the label
     * @param key      the property or action of the button
     * @param item     the item
     * @param button   the description of the button
     * @param layout   the layout of the row, or null
     */
    public ItemButton(Messages label, Object key, DrawableItem item, ButtonFactory button, FormLayoutBuilder layout) {
        super(label, key, item, layout);
        this.button = button;
    }

    @Override
    public JComponent createComponent() {
        JPanel row = createRow();
        AbstractButton made = button.createButton();
        Object value = getItem() == null ? null : getItem().getRawValue(getKey());
        if (value instanceof Boolean) {
            made.setSelected((Boolean) value);
        }
        row.add(made);
        return row;
    }
}
