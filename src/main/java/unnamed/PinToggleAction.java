package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

/**
 * Pins the nudge panels ({@link TransformPanel}) or lets them go: the state of the pin toggle
 * that fires the action becomes the pinned state that every nudge panel shows.
 */
public class PinToggleAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    /** @param name the action's name, or null */
    public PinToggleAction(String name) {
        super(name);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        TransformPanel.pinned = source instanceof AbstractButton
                ? ((AbstractButton) source).isSelected()
                : !TransformPanel.pinned;
    }
}
