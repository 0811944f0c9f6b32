package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Pressing the mouse on the {@link SplashWindow} starts dragging it: the point taken is kept. */
class WindowDragStart extends MouseAdapter {

    private final SplashWindow window;

    WindowDragStart(final SplashWindow window) {
        this.window = window;
    }

    @Override
    public void mousePressed(final MouseEvent event) {
        SplashWindow.dragOrigin = event.getPoint();
    }

    @Override
    public void mouseReleased(final MouseEvent event) {
        SplashWindow.dragOrigin = null;
        window.toFront();
    }
}
