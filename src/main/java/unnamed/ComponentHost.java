/*
 * Builds a panel with one label and one field for each parameter of an ItemBuilder, and keeps the
 * two in step both ways. Each row registers an observer on the source for its key. On a change,
 * the observer redraws the field's value and state on the event thread, and edits in the field go
 * back through setValue. The rows' removal actions run from the panel's removeNotify, so the
 * observers leave the source when the panel leaves its hierarchy.
 */
package unnamed;

import java.awt.Component;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

/**
 * Builds the editor of the items of an {@link ItemBuilder}: a row for each item with its
 * label and a field for its value (a check box for yes/no values, a number field for numbers
 * and quantities, a text field otherwise). The fields follow the item states and the changes
 * the source reports, and write what the user enters back into the source.
 */
public final class ComponentHost {

    private ComponentHost() {
    }

    /** The editor of the source's items, or null if there is no source. */
    public static JComponent create(ItemBuilder source) {
        if (source == null) {
            return null;
        }
        // Holds one observer-removal action per row. removeNotify runs them and then clears the
        // list, so each action runs once.
        List<Runnable> detach = new ArrayList<>();
        // wrap 2 puts each label beside its field, and the field column grows to fill the width.
        JPanel panel = new JPanel(new MigLayout("wrap 2", "[][grow,fill]", "")) {
            private static final long serialVersionUID = 1L;

            @Override
            public void removeNotify() {
                super.removeNotify();
                detach.forEach(Runnable::run);
                detach.clear();
            }
        };
        panel.setBorder(BorderFactory.createTitledBorder(Messages.get(source.getName())));
        source.getParameters().forEach(key -> addRow(panel, source, key, detach));
        return panel;
    }

    private static void addRow(JPanel panel, ItemBuilder source, ImportStep key, List<Runnable> detach) {
        Object value = source.getValue(key);
        ItemDefinition definition = key.getDefinition();
        String text = Messages.get(definition.getLabel());
        // Only the value read at build time is checked. A quantity whose unit symbol is "m" gives
        // "Label (m)", and an empty symbol adds nothing.
        if (value instanceof Quantity<?> quantity && !quantity.getUnit().getSymbol().isEmpty()) {
            text += " (" + quantity.getUnit().getSymbol() + ")";
        }
        JLabel label = new JLabel(text);
        JComponent field = createField(source, key, value);
        panel.add(label);
        panel.add(field);
        applyState(source, key, value, label, field);
        // The source may notify from any thread, so the Swing work is moved onto the event thread.
        Observer observer = (observable, newValue) -> SwingUtilities.invokeLater(() -> {
            showValue(field, newValue);
            applyState(source, key, newValue, label, field);
        });
        source.addObserver(key, observer);
        detach.add(() -> source.removeObserver(key, observer));
    }

    /**
     * The kind of field is fixed by the first value. A null value gives a read-only text field,
     * even if numbers arrive later.
     */
    private static JComponent createField(ItemBuilder source, ImportStep key, Object value) {
        if (value instanceof Boolean flag) {
            JCheckBox box = new JCheckBox();
            box.setSelected(flag);
            box.addActionListener(e -> source.setValue(key, box.isSelected(), false));
            return box;
        }
        if (value instanceof Number) {
            NumberFormat format = NumberFormat.getNumberInstance();
            format.setMaximumFractionDigits(6);
            JFormattedTextField field = new JFormattedTextField(format);
            showValue(field, value);
            // When setValue refuses the number, the field shows the source's current value again,
            // so the refused entry does not stay on screen.
            field.addPropertyChangeListener("value", e -> {
                if (e.getNewValue() instanceof Number number && !number.equals(e.getOldValue())) {
                    if (!source.setValue(key, number.doubleValue(), false)) {
                        showValue(field, source.getValue(key));
                    }
                }
            });
            return field;
        }
        JTextField field = new JTextField(value == null ? "" : value.toString());
        field.setEditable(false);
        return field;
    }

    /**
     * A Quantity shows only its amount, since its unit is in the label. Other numbers show as
     * doubles. A check box given a non-Boolean is left as it is.
     */
    private static void showValue(Component field, Object value) {
        if (field instanceof JCheckBox box && value instanceof Boolean flag) {
            box.setSelected(flag);
        } else if (field instanceof JFormattedTextField number && value instanceof Number n) {
            number.setValue(n instanceof Quantity<?> q ? q.getAmount() : n.doubleValue());
        } else if (field instanceof JTextField text) {
            text.setText(value == null ? "" : value.toString());
        }
    }

    /**
     * A null state counts as ENABLED. HIDDEN hides both the label and the field. Only DISABLED
     * greys them out, so any other state leaves them enabled but, through the steps below, not
     * editable.
     */
    private static void applyState(ItemBuilder source, ImportStep key, Object value, JLabel label, JComponent field) {
        ItemState state = source.getStatus(key, value);
        if (state == null) {
            state = ItemState.ENABLED;
        }
        boolean visible = state != ItemState.HIDDEN;
        label.setVisible(visible);
        field.setVisible(visible);
        boolean enabled = state == ItemState.ENABLED;
        label.setEnabled(state != ItemState.DISABLED);
        field.setEnabled(state != ItemState.DISABLED);
        if (field instanceof JTextField text) {
            // The exact-class test keeps plain text fields read-only in every state. Only the
            // number field (a JFormattedTextField) can be edited, and only while ENABLED.
            text.setEditable(enabled && !(field.getClass() == JTextField.class));
        } else if (field instanceof JCheckBox box) {
            // This overrides setEnabled above, so the box can be toggled only in the ENABLED
            // state.
            box.setEnabled(enabled);
        }
    }
}
