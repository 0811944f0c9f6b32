package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The include box of a configuration panel's extended options: shows or hides the value choosers and their buttons. */
class IncludeListener implements ActionListener {

    final ConfigurationPanel owner;

    IncludeListener(ConfigurationPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        boolean include = ((javax.swing.AbstractButton) e.getSource()).isSelected();
        for (java.awt.Component part : new java.awt.Component[] { owner.statusLabel, owner.leftValueCombo,
                owner.rightValueCombo, owner.previewButton, owner.hintLabel, owner.clearButton }) {
            if (part != null) {
                part.setVisible(include);
            }
        }
        owner.extendedPanel.revalidate();
    }
}
