package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Fills a dialog with the current state each time it is shown: the {@link LicenseActivationDialog}
 * with the licence's, the {@link ImportPreviewDialog} with the records' (filtered again).
 */
class DialogComponentListener extends ComponentAdapter {

    private final Runnable refresh;

    DialogComponentListener(final LicenseActivationDialog dialog) {
        this.refresh = dialog::refreshView;
    }

    DialogComponentListener(final ImportPreviewDialog dialog) {
        this.refresh = dialog::applyFilters;
    }

    @Override
    public void componentShown(final ComponentEvent event) {
        refresh.run();
    }
}
