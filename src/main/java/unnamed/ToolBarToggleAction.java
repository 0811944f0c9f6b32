package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

/**
 * Switches a setting of a tool bar's view or controller on or off. The state of the toggle button
 * that fires the action is taken; from anything else the action flips the setting.
 */
public abstract class ToolBarToggleAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    protected final transient MainToolBar toolBar;

    protected ToolBarToggleAction(MainToolBar toolBar, String label) {
        super(label);
        this.toolBar = toolBar;
    }

    /** Whether the setting is on now. */
    protected abstract boolean isOn();

    /** Switches the setting on or off. */
    protected abstract void setOn(boolean on);

    @Override
    public void actionPerformed(ActionEvent e) {
        boolean on = e.getSource() instanceof AbstractButton ? ((AbstractButton) e.getSource()).isSelected()
                : !isOn();
        setOn(on);
    }
}
