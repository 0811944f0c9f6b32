package unnamed;

import java.awt.Window;

import javax.swing.JButton;

/**
 * The left button of the divider of the main window's split pane (see
 * {@link SplitPaneButtons#setupDividerButtons()}): the divider moves to the left, the side of the
 * controller's panel takes the room, so the sidebar toggle is on and the right button (that gives
 * the room back) is shown.
 */
public class CollapseLeftListener extends DividerButtonListener {

    /**
     * @param owner the toolbar that set the divider's buttons up
     * @param host the main window
     * @param name the name of the action (the button's action command)
     * @param button the divider's left button
     */
    public CollapseLeftListener(SplitPaneButtons owner, Window host, String name, JButton button) {
        super(owner, host, name, button);
    }

    @Override
    protected void dividerMoved() {
        if (owner.sidebarToggle != null && !owner.sidebarToggle.isSelected()) {
            owner.sidebarToggle.setSelected(true);
        }
        if (owner.collapseRightButton != null) {
            owner.collapseRightButton.setVisible(true);
        }
    }
}
