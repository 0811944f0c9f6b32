package unnamed;

import java.awt.Window;

import javax.swing.JButton;

/**
 * The right button of the divider of the main window's split pane (see
 * {@link SplitPaneButtons#setupDividerButtons()}): the divider moves back to the right, the main
 * content takes its room again, so the right button is hidden and the left one shown.
 */
public class CollapseRightListener extends DividerButtonListener {

    /**
     * @param owner the toolbar that set the divider's buttons up
     * @param host the main window
     * @param name the name of the action (the button's action command)
     * @param button the divider's right button
     */
    public CollapseRightListener(SplitPaneButtons owner, Window host, String name, JButton button) {
        super(owner, host, name, button);
    }

    @Override
    protected void dividerMoved() {
        if (owner.collapseRightButton != null) {
            owner.collapseRightButton.setVisible(false);
        }
        if (owner.collapseLeftButton != null) {
            owner.collapseLeftButton.setVisible(true);
        }
    }
}
