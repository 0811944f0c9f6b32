package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

/**
 * Pins the nudge panels ({@link TransformPanel}) or lets them go: the state of the pin toggle
 * that fires the action becomes the pinned state that every nudge panel shows. Made for the tool
 * bar of an item view, it pins that view to its current item.
 */
public class PinToggleAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private final transient MainToolBar toolBar;

    /** @param name the action's name, or null */
    public PinToggleAction(String name) {
        super(name);
        this.toolBar = null;
    }

    /**
     * An action that pins the item view of a tool bar to its current item instead (see
     * {@link AppController#setPinned}).
     */
    public PinToggleAction(MainToolBar toolBar, String name) {
        super(name);
        this.toolBar = toolBar;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (toolBar != null) {
            AppController controller = toolBar.controller;
            controller.setPinned(source instanceof AbstractButton
                    ? ((AbstractButton) source).isSelected()
                    : !controller.isPinned());
            return;
        }
        TransformPanel.pinned = source instanceof AbstractButton
                ? ((AbstractButton) source).isSelected()
                : !TransformPanel.pinned;
    }
}
