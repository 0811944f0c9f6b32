package unnamed;

/**
 * Shows the progress of one file's import (see {@link ImportItem}) in the item's progress panel:
 * the import's sink moves the panel's bar and ends it when the import ends, well or not.
 */
public class ProgressMonitor {

    private final ImportItem item;
    private final MessageSink sink;

    /** @param item the import it follows; its progress panel (see {@link ImportItem#setProgress}) shows the progress */
    public ProgressMonitor(ImportItem item) {
        this.item = item;
        this.sink = MessageSink.create(item.getFile().getName(), item.toString(), null)
                .withListener(this::show);
    }

    /** Where the import's progress is told. */
    public ErrorSink getSink() {
        return sink;
    }

    private void show(Float percent, String text) {
        final ProgressDialog4 panel = item.getProgress();
        if (panel == null) {
            return;
        }
        if (percent != null) {
            javax.swing.SwingUtilities.invokeLater(() -> panel.setIndeterminate(false));
            ProgressDialog4.update(panel, percent / 100.0);
        }
        if (text != null) {
            javax.swing.SwingUtilities.invokeLater(() -> panel.getProgressBar().setToolTipText(text));
        }
    }
}
