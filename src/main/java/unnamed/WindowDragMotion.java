package unnamed;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/** Dragging the mouse moves the {@link SplashWindow} with it (it has no title bar to drag). */
class WindowDragMotion extends MouseMotionAdapter {

    private final SplashWindow window;

    WindowDragMotion(final SplashWindow window) {
        this.window = window;
    }

    @Override
    public void mouseDragged(final MouseEvent event) {
        final Point origin = SplashWindow.dragOrigin;
        if (origin == null) {
            return;
        }
        final Point onScreen = event.getLocationOnScreen();
        window.setLocation(onScreen.x - origin.x, onScreen.y - origin.y);
    }
}
