package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

/**
 * The automatic-update box of an object properties panel: when it is checked, the panel's
 * values are written to its step at once; the panel's rows show while it is unchecked.
 */
class CheckboxListener implements ActionListener {

    private final ObjectPropertiesPanel owner;

    CheckboxListener(ObjectPropertiesPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        boolean automatic = ((AbstractButton) e.getSource()).isSelected();
        if (automatic) {
            owner.applyChanges();
        }
        if (owner.rowPanel.getParent() != owner && !automatic) {
            owner.add(owner.rowPanel, "span, growx, wrap");
        } else if (automatic) {
            owner.remove(owner.rowPanel);
        }
        owner.revalidate();
        owner.repaint();
    }
}
