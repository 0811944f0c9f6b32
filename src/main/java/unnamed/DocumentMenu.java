package unnamed;

import javax.swing.JPopupMenu;

/** The menu of a document: take it from its target (enabled while it has one). */
class DocumentMenu extends JPopupMenu {

    private static final long serialVersionUID = 1L;

    DocumentMenu(Document2 document) {
        super(document.getName());
        ClearTargetAction clear = new ClearTargetAction(this, Messages.get("Clear target"), document);
        clear.setEnabled(document.getTarget() != null);
        add(clear);
    }
}
