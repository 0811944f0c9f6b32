package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Lets the user set the thresholds of the checks of items (the share of values in range an item
 * needs to pass, see {@link Settings#firstThreshold}), from the tool bar of the inspection frame.
 */
public class FilterAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private final transient MainFrame frame;

    public FilterAction(MainFrame frame, String label) {
        super(label);
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.editPercentages();
    }
}
