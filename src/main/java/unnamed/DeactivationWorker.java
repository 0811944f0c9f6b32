package unnamed;

import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

/**
 * Gives the licence of the {@link LicenseActivationDialog} back, away from the event thread: the
 * licence is released and its activation file removed; then the dialog shows the outcome.
 */
class DeactivationWorker extends SwingWorker<Boolean, Void> {

    private final LicenseActivationDialog dialog;

    DeactivationWorker(final LicenseActivationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    protected Boolean doInBackground() {
        return EmptyPath.process(dialog.licenseManager.prepareDeactivation(true));
    }

    @Override
    protected void done() {
        boolean removed = false;
        try {
            removed = get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            Log.logger.error(Log.stackTraceOf(e.getCause()));
        }
        dialog.statusLabel.setText(removed ? " " : dialog.licenseManager.getErrorMessage());
        dialog.refreshView();
        dialog.activateButton.setEnabled(!dialog.licenseManager.isActivationDisabled());
    }
}
