package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Fills the {@link LicenseActivationDialog} with the licence's state each time it is shown. */
class DialogComponentListener extends ComponentAdapter {

    private final LicenseActivationDialog dialog;

    DialogComponentListener(final LicenseActivationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void componentShown(final ComponentEvent event) {
        dialog.refreshView();
    }
}
