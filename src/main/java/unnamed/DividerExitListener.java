package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * The mouse over the right button of the main window's divider (see
 * {@link SplitPaneButtons#setupDividerButtons()}): while the mouse is on it, the button draws its
 * border; when the mouse leaves it, the border goes again.
 */
public class DividerExitListener extends MouseAdapter {

    private final SplitPaneButtons owner;

    public DividerExitListener(SplitPaneButtons owner) {
        this.owner = owner;
    }

    @Override
    public void mouseEntered(MouseEvent event) {
        if (owner.collapseRightButton != null) {
            owner.collapseRightButton.setBorderPainted(true);
        }
    }

    @Override
    public void mouseExited(MouseEvent event) {
        if (owner.collapseRightButton != null) {
            owner.collapseRightButton.setBorderPainted(false);
        }
    }
}
