package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the {@link EnterKeyDialog} from its title bar cancels it. */
class DialogWindowListener extends WindowAdapter {

    private final EnterKeyDialog dialog;

    DialogWindowListener(final EnterKeyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(final WindowEvent event) {
        dialog.cancel();
    }
}
