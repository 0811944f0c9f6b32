package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing a dialog from its title bar cancels it ({@link EnterKeyDialog}, {@link ImportPreviewDialog}). */
class DialogWindowListener extends WindowAdapter {

    private final Runnable cancel;

    DialogWindowListener(final EnterKeyDialog dialog) {
        this.cancel = dialog::cancel;
    }

    DialogWindowListener(final ImportPreviewDialog dialog) {
        this.cancel = dialog::cancel;
    }

    @Override
    public void windowClosing(final WindowEvent event) {
        cancel.run();
    }
}
