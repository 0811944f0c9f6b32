package unnamed;

import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/** Makes the Swing panels of property sheets. */
public final class SwingPanels {

    private SwingPanels() {
    }

    /** A panel with the components of the items one under the other (a null item is left out). */
    public static JComponent createPanel(PropertyItem[] items) {
        JPanel panel = new JPanel(new MigLayout("insets 4, wrap 1, fillx", "[grow,fill]"));
        for (PropertyItem item : items) {
            if (item != null) {
                panel.add(item.createComponent());
            }
        }
        return panel;
    }
}
