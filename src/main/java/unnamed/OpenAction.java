package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Opens the report of the last check of items (the results dialog) from the tool bar of the item view. */
public class OpenAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private final transient MainToolBar toolBar;

    public OpenAction(MainToolBar toolBar, String label) {
        super(label);
        this.toolBar = toolBar;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        MainFrame frame = toolBar.controller.getOwner();
        if (frame == null) {
            return;
        }
        ResultDialog dialog = new ResultDialog(Messages.get("report.title"), Messages.get("report.message"),
                frame.reportLog.getEntries(), frame);
        dialog.setDialogKey("report");
        dialog.setVisible(true);
    }
}
