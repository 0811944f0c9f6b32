/*
 * Menu action that casts its DrawableItem to AppConfig2 and closes it, so the item must be an
 * AppConfig2 or the cast throws ClassCastException.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CloseTargetAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private final DrawableItem target;
    final ConfigMenu owner;

    CloseTargetAction(ConfigMenu owner, String label, DrawableItem target) {
        super(label);
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ((AppConfig2) this.target).close();
    }

}
