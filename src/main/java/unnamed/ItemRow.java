package unnamed;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/** One row of {@link ListDialog}: a feature of the licence, with a box that shows whether it is on. */
public class ItemRow extends JPanel {

    private static final long serialVersionUID = 1L;

    public ItemRow(Feature feature) {
        setLayout(new MigLayout("insets 2", "[grow][]", "[]"));
        JLabel name = new JLabel(feature == null ? "-" : feature.getText());
        add(name, "growx");
        JCheckBox state = new JCheckBox();
        state.setSelected(feature != null && feature.isEnabled());
        state.setEnabled(false);
        add(state);
    }
}
