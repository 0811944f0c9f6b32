package unnamed;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;

/** Checks the current item of the item view (see {@link MainFrame#showAllItems}), from its tool bar. */
public class RunAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private final transient MainToolBar toolBar;

    public RunAction(MainToolBar toolBar, String label) {
        super(label);
        this.toolBar = toolBar;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        MainFrame frame = toolBar.controller.getOwner();
        Item item = toolBar.controller.getCurrentItem();
        if (frame != null && item != null && item.isRunnable()) {
            frame.showAllItems(List.of(item));
        }
    }
}
