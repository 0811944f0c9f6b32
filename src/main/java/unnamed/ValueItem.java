package unnamed;

import javax.swing.JComponent;
import javax.swing.JPanel;

/** An item of a property sheet with a field for one value of an item (its name, its creator, ...), and a button beside it if any. */
public class ValueItem extends ItemElement {

    private final ItemAction action;
    private final FieldModel field;
    private final ButtonFactory button;

    /**
     * @param label  the label
     * @param key    the value shown
     * @param action what the button does, or null
     * @param item   the item
     * @param layout the layout of the row, or null
     * @param field  the description of the field
     * @param button the description of the button, or null
     */
    public ValueItem(Messages label, ValueKey key, ItemAction action, DrawableItem item, FormLayoutBuilder layout,
                     FieldModel field, ButtonFactory button) {
        super(label, key, item, layout);
        this.action = action;
        this.field = field;
        this.button = button;
    }

    /** A value without button. */
    public ValueItem(Messages label, ValueKey key, DrawableItem item, FieldModel field, FormLayoutBuilder layout) {
        this(label, key, null, item, layout, field, null);
    }

    @Override
    public JComponent createComponent() {
        JPanel row = createRow();
        row.add(field.createField(describeValue()));
        if (button != null) {
            javax.swing.AbstractButton made = button.createButton();
            if (action != null) {
                made.setActionCommand(action.name());
            }
            row.add(made);
        }
        return row;
    }
}
