/*
 * Hides the owning configuration panel on any action event without disposing of it, so it can be
 * shown again.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HideWindowListener implements ActionListener {
    final ConfigurationPanel owner;

    HideWindowListener(ConfigurationPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.setVisible(false);
    }
}
