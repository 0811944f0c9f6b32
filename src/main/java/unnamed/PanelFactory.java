package unnamed;

import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Builds the form of a dialog tab from its settings: under each of the tab's keys the settings
 * hold a list of field descriptions (argument maps read by {@link TabPanelManager}); each field
 * becomes a label and an editor: a choice box when the field has choices, else a text field.
 */
public class PanelFactory {

    /** The editor of one field. */
    public JComponent createField(Placement field) {
        String[] choices = TabPanelManager.loadStringArray(field, null);
        JComponent editor;
        if (choices != null) {
            editor = new JComboBox<>(choices);
        } else {
            String text = TabPanelManager.loadText(field, null);
            editor = new JTextField(text == null ? "" : text, TabPanelManager.loadSize(field, null));
        }
        editor.setEnabled(TabPanelManager.isEnabled(field, null));
        return editor;
    }

    /**
     * The form of a tab.
     *
     * @param item the tab
     * @param settings the settings that describe the tab's fields
     * @param factory makes the editors (null: a plain factory)
     * @param builder the layout of the form
     * @param keys the keys of the settings whose field lists make the form, in order
     */
    public static JPanel createPanel(TabInfo item, Placement settings, PanelFactory factory,
            FormLayoutBuilder builder, String[] keys) {
        JPanel panel = new JPanel(builder.build());
        panel.setName(item == null ? null : item.getTitle());
        PanelFactory f = factory != null ? factory : new PanelFactory();
        if (settings == null || keys == null) {
            return panel;
        }
        for (String key : keys) {
            Object fields = settings.get(key);
            if (!(fields instanceof List)) {
                continue;
            }
            for (Object o : (List<?>) fields) {
                if (!(o instanceof Placement)) {
                    continue;
                }
                Placement field = (Placement) o;
                String label = TabPanelManager.loadLabel(field, null);
                if (label != null) {
                    panel.add(new JLabel(label));
                }
                panel.add(f.createField(field), "growx, wrap");
            }
        }
        return panel;
    }
}
