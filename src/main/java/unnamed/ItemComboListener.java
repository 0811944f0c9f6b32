/*
 * Reacts to the owner panel's item chooser by looking up the chosen name in the owner's item map
 * and refilling the owner's right-value map and combo with the named values of that item's node
 * kind.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The item chooser of a configuration panel: the right-hand values become those of the chosen item's kind. */
class ItemComboListener implements ActionListener {

    final ConfigurationPanel owner;

    ItemComboListener(ConfigurationPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ItemNode item = owner.itemsByName.get((String) owner.itemCombo.getSelectedItem());
        NodeKind kind = item == null ? null : item.getNodeKind();
        // The map is cleared before the combo check, so it never keeps the previous item's values.
        owner.rightValuesByName.clear();
        if (owner.rightValueCombo == null) {
            return;
        }
        owner.rightValueCombo.removeAllItems();
        // With no item, an unknown name or no kind, both stay empty.
        if (kind != null) {
            for (NamedItem value : kind.getNamedItems()) {
                owner.rightValuesByName.put(value.getName(), value);
                owner.rightValueCombo.addItem(value.getName());
            }
        }
    }
}
