package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The OK button of a configuration panel: the panel closes; the booking records stay as entered. */
class TopButtonListener implements ActionListener {

    final ConfigurationPanel owner;

    TopButtonListener(ConfigurationPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.setVisible(false);
    }
}
