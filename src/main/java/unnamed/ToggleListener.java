/*
 * Adds the configuration panel's extended panel to its booking panel when the source button is
 * selected, removes it when cleared, then lays out and repaints the booking panel.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The box of a configuration panel that shows or hides the extended options. */
class ToggleListener implements ActionListener {

    final ConfigurationPanel owner;

    ToggleListener(ConfigurationPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        boolean shown = ((javax.swing.AbstractButton) e.getSource()).isSelected();
        // The parent check keeps a repeated selection from adding the extended panel a second time
        // while it already shows.
        if (shown && owner.extendedPanel.getParent() != owner.bookingPanel) {
            owner.bookingPanel.add(owner.extendedPanel, "span, growx, wrap");
        } else if (!shown) {
            owner.bookingPanel.remove(owner.extendedPanel);
        }
        owner.bookingPanel.revalidate();
        owner.bookingPanel.repaint();
    }
}
