package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the {@link LicenseActivationDialog} from its title bar closes it as its close button does. */
class WindowCloseListener extends WindowAdapter {

    private final LicenseActivationDialog dialog;

    WindowCloseListener(final LicenseActivationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(final WindowEvent event) {
        dialog.closeDialog();
    }
}
