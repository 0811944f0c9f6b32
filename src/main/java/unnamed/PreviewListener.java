package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The add button of a configuration panel's extended options: shows the list sub-panel to pick from. */
class PreviewListener implements ActionListener {

    final ConfigurationPanel owner;

    PreviewListener(ConfigurationPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (owner.subPanel != null) {
            owner.subPanel.pack();
            owner.subPanel.setVisible(true);
        }
    }
}
