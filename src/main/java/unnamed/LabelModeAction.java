package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

/**
 * Shows or hides the labels of the items in the item view of a tool bar. The state of the toggle
 * button that fires the action is taken.
 */
public class LabelModeAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private final transient MainToolBar toolBar;

    public LabelModeAction(MainToolBar toolBar, String label) {
        super(label);
        this.toolBar = toolBar;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ItemView target = toolBar.controller.getView();
        boolean on = e.getSource() instanceof AbstractButton ? ((AbstractButton) e.getSource()).isSelected()
                : !target.isLabelsVisible();
        target.setLabelsVisible(on);
    }
}
