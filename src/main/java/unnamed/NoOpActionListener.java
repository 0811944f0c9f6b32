/*
 * Action listener that keeps a reference to its configuration panel but ignores every event.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NoOpActionListener implements ActionListener {
    final ConfigurationPanel owner;
    NoOpActionListener(ConfigurationPanel owner) {
        this.owner = owner;
    }
    @Override
    public void actionPerformed(ActionEvent e) {
    }
}
