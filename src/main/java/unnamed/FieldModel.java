package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.text.JTextComponent;

/** The description of a text field of a property sheet: label, tool tip, state, kind and width. */
public class FieldModel {

    /** The action of a button beside a field that only shows a state: the sheet is drawn again. */
    public static final Action DEFAULT_ACTION = new AbstractAction() {
        private static final long serialVersionUID = 1L;

        @Override
        public void actionPerformed(ActionEvent e) {
            if (e.getSource() instanceof Component source) {
                java.awt.Container parent = source.getParent();
                (parent != null ? parent : source).repaint();
            }
        }
    };

    private final Messages label;
    private final Messages tooltip;
    private final ItemState state;
    private final Class<? extends JTextComponent> type;
    private final int columns;
    private final boolean editable;

    /**
     * @param label    the label, or empty
     * @param tooltip  the tool tip, or empty
     * @param state    whether the field is editable, greyed, read-only or hidden
     * @param type     the kind of field
     * @param columns  its width in columns (0: as wide as its text)
     * @param editable whether its text can be changed (in the enabled state)
     */
    public FieldModel(Messages label, Messages tooltip, ItemState state, Class<? extends JTextComponent> type,
                      int columns, boolean editable) {
        this.label = label;
        this.tooltip = tooltip;
        this.state = state == null ? ItemState.ENABLED : state;
        this.type = type;
        this.columns = columns;
        this.editable = editable;
    }

    /** An editable field as wide as its text. */
    public FieldModel(Messages label, Messages tooltip, ItemState state, Class<? extends JTextComponent> type) {
        this(label, tooltip, state, type, 0, true);
    }

    /** Makes the field with the text. */
    public JTextComponent createField(String text) {
        JTextComponent field;
        try {
            field = type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | RuntimeException e) {
            field = new javax.swing.JTextField();
        }
        field.setText(text);
        if (columns > 0 && field instanceof javax.swing.JTextField textField) {
            textField.setColumns(columns);
        }
        String tip = tooltip == null ? "" : tooltip.toString();
        if (tip.isEmpty() && label != null) {
            tip = label.toString();
        }
        if (!tip.isEmpty()) {
            field.setToolTipText(tip);
        }
        field.setEditable(editable && state == ItemState.ENABLED);
        field.setEnabled(state != ItemState.DISABLED);
        field.setVisible(state != ItemState.HIDDEN);
        return field;
    }
}
