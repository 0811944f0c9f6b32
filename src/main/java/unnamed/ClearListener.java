package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The clear button of a configuration panel: no value is chosen any more; the element handler is told (with no element). */
class ClearListener implements ActionListener {

    final ConfigurationPanel owner;
    private final java.util.function.Consumer<Element2> handler;

    ClearListener(ConfigurationPanel owner, java.util.function.Consumer<Element2> handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (owner.leftValueCombo != null) {
            owner.leftValueCombo.setSelectedIndex(-1);
        }
        if (owner.rightValueCombo != null) {
            owner.rightValueCombo.setSelectedIndex(-1);
        }
        handler.accept(null);
    }
}
