/*
 * Gathers the items of every non-null model in Settings.groups into one list without duplicates,
 * in first-seen order, and hands it to the frame's showAllItems.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;

/**
 * Checks every item of the inspection frame's tables again (see {@link MainFrame#showAllItems}),
 * from the frame's tool bar.
 */
public class RefreshAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private final transient MainFrame frame;

    public RefreshAction(MainFrame frame, String label) {
        super(label);
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        List<Item> items = new ArrayList<>();
        for (ClickModel model : Settings.groups) {
            if (model != null) {
                model.forEachItem(item -> {
                    // contains compares with equals and scans the whole list, so an item shared by
                    // several models is passed only once.
                    if (!items.contains(item)) {
                        items.add(item);
                    }
                });
            }
        }
        frame.showAllItems(items);
    }
}
