package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Toolbar action of the timeline window: shows every row of every tab again (no filter). */
class ClearFilterAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    final MainWindow2 owner;
    private final MainWindow2 parent;

    ClearFilterAction(MainWindow2 owner, String label, MainWindow2 parent) {
        super(label);
        this.owner = owner;
        this.parent = parent;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        for (PartTreeModel model : owner.getController().getTabModels()) {
            model.setFilter(null);
        }
        parent.repaint();
    }
}
