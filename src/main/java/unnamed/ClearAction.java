package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Clears what the user picked: the selection of the session is emptied, and the owner of the
 * action (a window or a tool panel) is drawn again. In a tool panel the current mode is turned
 * off as well.
 */
public class ClearAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private final transient Component owner;

    /**
     * @param owner the window or panel of the action
     * @param name  the action's name
     */
    public ClearAction(Component owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (owner instanceof BaseOptionPanel) {
            ModeController controller = ((BaseOptionPanel) owner).getController();
            controller.setMode(controller.getDefaultMode());
        }
        Session.getInstance().select(null);
        if (owner != null) {
            owner.repaint();
        }
    }
}
