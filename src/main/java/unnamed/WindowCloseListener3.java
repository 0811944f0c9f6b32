package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing an edition choice dialog ({@link ReportDialog2}, {@link ModeChoiceDialog}) from its
 * title bar cancels the choice: the edition it was opened with stays.
 */
class WindowCloseListener3 extends WindowAdapter {

    private final Runnable cancel;
    private final Distribution openedWith;

    WindowCloseListener3(final ReportDialog2 dialog, final Distribution openedWith) {
        this.cancel = dialog::cancel;
        this.openedWith = openedWith;
    }

    WindowCloseListener3(final ModeChoiceDialog dialog, final Distribution openedWith) {
        this.cancel = dialog::cancel;
        this.openedWith = openedWith;
    }

    @Override
    public void windowClosing(final WindowEvent event) {
        Log.logger.info("Edition choice cancelled; the edition stays " + openedWith);
        cancel.run();
    }
}
