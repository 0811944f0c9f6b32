package unnamed;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * A button of the divider of the main window's split pane (see
 * {@link SplitPaneButtons#setupDividerButtons()}): a press shows and hides the toolbar's buttons
 * as the divider's new place wants ({@link #dividerMoved()}), then lays the main window out again.
 */
public abstract class DividerButtonListener implements ActionListener {

    protected final SplitPaneButtons owner;
    private final Window host;

    /**
     * @param owner the toolbar that set the divider's buttons up
     * @param host the main window
     * @param name the name of the action (the button's action command)
     * @param button the divider's button
     */
    protected DividerButtonListener(SplitPaneButtons owner, Window host, String name, JButton button) {
        this.owner = owner;
        this.host = host;
        button.setActionCommand(name);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        dividerMoved();
        if (host != null) {
            host.validate();
        }
    }

    /** Shows and hides the toolbar's buttons for the divider's new place. */
    protected abstract void dividerMoved();
}
