package unnamed;

import javax.swing.JPopupMenu;

/** The menu of a stored document: run it (see {@link FileOptions#execute()}). */
class RunMenu extends JPopupMenu {

    private static final long serialVersionUID = 1L;

    RunMenu(Document3 document) {
        super(document.getName());
        add(new RunTargetAction(this, Messages.get("Run"), document));
    }
}
