package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javafx.application.Platform;

/** Keeps the video pane of a {@link MediaViewerDialog} as large as the panel that holds it. */
class ResizeListener2 extends ComponentAdapter {
    final MediaViewerDialog owner;

    ResizeListener2(MediaViewerDialog owner) {
        this.owner = owner;
    }

    @Override
    public void componentResized(ComponentEvent e) {
        final double w = owner.fxPanel.getWidth();
        final double h = owner.fxPanel.getHeight();
        Platform.runLater(() -> owner.videoPane.setPrefSize(w, h));
    }
}
