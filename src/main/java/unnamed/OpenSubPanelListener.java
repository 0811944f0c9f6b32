package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The button of a configuration panel that opens a sub-panel with all its options. */
class OpenSubPanelListener implements ActionListener {

    final ConfigurationPanel owner;

    OpenSubPanelListener(ConfigurationPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.openSubPanel(owner.repeatCheckBox.isSelected(), true, true, true, true, true);
    }
}
