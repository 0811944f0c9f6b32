package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * The mouse over the left button of the main window's divider (see
 * {@link SplitPaneButtons#setupDividerButtons()}): while the mouse is on it, the button draws its
 * border, so that the small button can be found.
 */
public class DividerEnterListener extends MouseAdapter {

    private final SplitPaneButtons owner;

    public DividerEnterListener(SplitPaneButtons owner) {
        this.owner = owner;
    }

    @Override
    public void mouseEntered(MouseEvent event) {
        if (owner.collapseLeftButton != null) {
            owner.collapseLeftButton.setBorderPainted(true);
        }
    }

    @Override
    public void mouseExited(MouseEvent event) {
        if (owner.collapseLeftButton != null) {
            owner.collapseLeftButton.setBorderPainted(false);
        }
    }
}
