package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the password window from its title bar cancels it: the password is cleared.
 */
class DialogCloseListener extends WindowAdapter {

    private final PasswordDialog dialog;

    DialogCloseListener(final PasswordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(final WindowEvent event) {
        dialog.passwordField.setText("");
        dialog.close();
    }
}
