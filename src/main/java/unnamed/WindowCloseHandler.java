package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Stops the video of a {@link MediaViewerDialog} when the dialog is closed. */
class WindowCloseHandler extends WindowAdapter {
    final MediaViewerDialog owner;

    WindowCloseHandler(MediaViewerDialog owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        owner.releasePlayer();
    }

    @Override
    public void windowClosed(WindowEvent e) {
        owner.releasePlayer();
    }
}
