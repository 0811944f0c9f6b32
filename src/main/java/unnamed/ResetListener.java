package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The reset button of a configuration panel: the name is emptied and the first item chosen again. */
class ResetListener implements ActionListener {

    final ConfigurationPanel owner;

    ResetListener(ConfigurationPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.nameField2.setText("");
        if (owner.itemCombo.getItemCount() > 0) {
            owner.itemCombo.setSelectedIndex(0);
        }
    }
}
