package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * The reveal button of the password window: while it is pressed, the password is shown in clear.
 */
class ButtonMouseListener extends MouseAdapter {

    private final PasswordDialog dialog;
    private char echoChar;

    ButtonMouseListener(final PasswordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void mousePressed(final MouseEvent event) {
        final char current = dialog.passwordField.getEchoChar();
        if (current != 0) {
            echoChar = current;
        }
        dialog.passwordField.setEchoChar((char) 0);
    }

    @Override
    public void mouseReleased(final MouseEvent event) {
        if (echoChar != 0) {
            dialog.passwordField.setEchoChar(echoChar);
        }
    }
}
