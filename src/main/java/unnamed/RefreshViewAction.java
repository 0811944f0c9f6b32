package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** An action that, when invoked, creates a {@link DateTimeDialog} and passes its value to the clock panel and the outline */
class RefreshViewAction extends AbstractAction {

    final MainWindow2 owner;

    RefreshViewAction(MainWindow2 owner, String label) {
        super(label);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        DateTimeDialog dtd = new DateTimeDialog(DateTimeDialog.MODE_ANY);
        owner.clockPanel.update(dtd.getDate());
        owner.outline.update(dtd.getDate());
        owner.repaint();
    }

}
