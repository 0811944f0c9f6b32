package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

/**
 * Switches the sound of the item view of a tool bar (a beep when it takes an item) on or off. The
 * state of the toggle button that fires the action is taken.
 */
public class SoundToggleAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private final transient MainToolBar toolBar;

    public SoundToggleAction(MainToolBar toolBar, String label) {
        super(label);
        this.toolBar = toolBar;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        AppController target = toolBar.controller;
        boolean on = e.getSource() instanceof AbstractButton ? ((AbstractButton) e.getSource()).isSelected()
                : !target.isSoundEnabled();
        target.setSoundEnabled(on);
    }
}
