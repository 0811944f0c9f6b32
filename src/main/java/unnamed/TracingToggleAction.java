package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

/**
 * Makes the points dragged in the item view of a tool bar leave a trail, or not (the trail goes).
 * The state of the toggle button that fires the action is taken.
 */
public class TracingToggleAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private final transient MainToolBar toolBar;

    public TracingToggleAction(MainToolBar toolBar, String label) {
        super(label);
        this.toolBar = toolBar;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ItemView target = toolBar.controller.getView();
        boolean on = e.getSource() instanceof AbstractButton ? ((AbstractButton) e.getSource()).isSelected()
                : !target.isTracing();
        target.setTracing(on);
    }
}
