package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * Toolbar action of the timeline window: tells which program and version runs, and the level
 * of use the licence grants.
 */
class AboutAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    final MainWindow2 owner;

    AboutAction(MainWindow2 owner, String label) {
        super(label);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        AppContext2 context = AppContext2.getInstance();
        String text = context.getProductName() + " " + context.getVersionString() + "\n"
                + Messages.get("level." + LevelValidator.getLevel().name().toLowerCase());
        JOptionPane.showMessageDialog(owner, text, owner.getTitle(), JOptionPane.INFORMATION_MESSAGE);
    }
}
