/*
 * Runs the licence manager's automatic activation on a worker thread, then updates the dialog on
 * the event thread in done(). Success sets the dialog's shared static activated flag, clears the
 * status label or shows the manager's error, and re-enables the button unless activation is
 * disabled.
 */
package unnamed;

import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

/**
 * Activates the licence of the {@link LicenseActivationDialog} online, away from the event thread,
 * then shows the outcome in the dialog.
 */
class ActivationWorker extends SwingWorker<Boolean, Void> {

    private final LicenseActivationDialog dialog;

    ActivationWorker(final LicenseActivationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    protected Boolean doInBackground() {
        final LicenseManager manager = dialog.licenseManager;
        manager.autoActivateLicense();
        // Counts as success when activation is not required.
        return manager.isActivated() || manager.isActivationNotRequired();
    }

    @Override
    protected void done() {
        boolean activated = false;
        try {
            // A failure inside doInBackground arrives here wrapped in ExecutionException, so
            // activated stays false.
            activated = get();
        } catch (InterruptedException e) {
            // Restores the interrupt flag that get() cleared.
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            Log.logger.error(Log.stackTraceOf(e.getCause()));
        }
        if (activated) {
            LicenseActivationDialog.activated = true;
        }
        dialog.statusLabel.setText(activated ? " " : dialog.licenseManager.getErrorMessage());
        dialog.refreshView();
        dialog.activateButton.setEnabled(!dialog.licenseManager.isActivationDisabled());
    }
}
