package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The cancel button of a configuration panel: the panel closes. */
class TopButtonListener2 implements ActionListener {

    final ConfigurationPanel owner;

    TopButtonListener2(ConfigurationPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.setVisible(false);
    }
}
