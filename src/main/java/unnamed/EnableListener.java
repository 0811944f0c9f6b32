/*
 * Mirrors the source radio button's selected state onto the owning panel's extra combo and add
 * button, enabling both when it is selected.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JRadioButton;

class EnableListener implements ActionListener {
    final ConfigurationPanel owner;
    EnableListener(ConfigurationPanel owner) {
        this.owner = owner;
    }
    @Override
    public void actionPerformed(ActionEvent e) {
        // The event source must be a JRadioButton, or the cast throws.
        final boolean enabled = ((JRadioButton) e.getSource()).isSelected();
        // Controls that are null are skipped.
        if (owner.extraCombo != null) owner.extraCombo.setEnabled(enabled);
        if (owner.addButton != null) owner.addButton.setEnabled(enabled);
    }
}
