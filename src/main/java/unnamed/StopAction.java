package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Stops the check of items that runs (see {@link TaskFactory#cancelCurrent}), from the tool bar of the item view. */
public class StopAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private final transient MainToolBar toolBar;

    public StopAction(MainToolBar toolBar, String label) {
        super(label);
        this.toolBar = toolBar;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (TaskFactory.cancelCurrent()) {
            toolBar.refreshControls();
        }
    }
}
