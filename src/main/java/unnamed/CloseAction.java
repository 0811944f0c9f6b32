package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The close button of a {@link MessageFrame}: closes the window. */
class CloseAction implements ActionListener {
    final MessageFrame owner;

    CloseAction(MessageFrame owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.setVisible(false);
        owner.dispose();
    }
}
