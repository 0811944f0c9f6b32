package unnamed;

import input.MouseButtonBinding;

import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * The part of the mouse preferences for one way of navigating: a row for each action with
 * the mouse button that starts it. The rows are edited first and written into the bindings by
 * {@link #save()}.
 */
class MouseButtonSection extends JPanel {

    private static final long serialVersionUID = 1L;

    private final List<MouseButtonBinding> bindings;
    private final List<JComboBox<String>> combos = new ArrayList<>();
    private final List<String> loaded = new ArrayList<>();

    MouseButtonSection(List<MouseButtonBinding> bindings, String title, Runnable changeListener) {
        super(new MigLayout("", "[][grow,fill]", ""));
        this.bindings = bindings;
        setBorder(BorderFactory.createTitledBorder(title));
        for (MouseButtonBinding binding : bindings) {
            add(new JLabel(binding.getOption().getLabel()));
            JComboBox<String> combo = new JComboBox<>(MouseButtonBinding.choices());
            combo.setSelectedItem(binding.getValue());
            if (changeListener != null) {
                combo.addActionListener(e -> changeListener.run());
            }
            add(combo, "wrap");
            combos.add(combo);
            loaded.add(binding.getValue());
        }
    }

    /** The number of rows whose button differs from the one loaded last. */
    int countChanges() {
        int changes = 0;
        for (int i = 0; i < combos.size(); i++) {
            if (!loaded.get(i).equals(combos.get(i).getSelectedItem())) {
                changes++;
            }
        }
        return changes;
    }

    /**
     * Shows the given button in the row of the option, if this section has that option.
     *
     * @return whether this section has the option
     */
    boolean applyOption(MouseOption option, String value) {
        for (int i = 0; i < bindings.size(); i++) {
            if (bindings.get(i).getOption() == option) {
                combos.get(i).setSelectedItem(MouseButtonBinding.normalize(value));
                return true;
            }
        }
        return false;
    }

    /** Shows the buttons of the bindings in the rows. */
    boolean load() {
        for (int i = 0; i < bindings.size(); i++) {
            String value = bindings.get(i).getValue();
            loaded.set(i, value);
            combos.get(i).setSelectedItem(value);
        }
        return true;
    }

    /** Writes the buttons of the rows into the bindings (which save them). */
    boolean save() {
        for (int i = 0; i < bindings.size(); i++) {
            String value = (String) combos.get(i).getSelectedItem();
            bindings.get(i).setValue(value);
            loaded.set(i, bindings.get(i).getValue());
        }
        return true;
    }
}
