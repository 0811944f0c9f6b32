/*
 * Keeps a window inside the usable area of its screen, the screen's bounds less its insets: each
 * move or resize shrinks the window to fit that area, then slides it back inside.
 */
package unnamed;

import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Keeps a window inside the usable area of its screen when it is moved or resized. */
class BoundsListener extends ComponentAdapter {

    private final Window window;

    BoundsListener(Window window) {
        this.window = window;
    }

    @Override
    public void componentMoved(ComponentEvent e) {
        keepOnScreen();
    }

    @Override
    public void componentResized(ComponentEvent e) {
        keepOnScreen();
    }

    private void keepOnScreen() {
        GraphicsConfiguration config = window.getGraphicsConfiguration();
        // With no graphics configuration there is no screen to measure, so the bounds stay as they
        // are.
        if (config == null) {
            return;
        }
        Rectangle screen = config.getBounds();
        Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(config);
        Rectangle usable = new Rectangle(screen.x + insets.left, screen.y + insets.top,
                screen.width - insets.left - insets.right, screen.height - insets.top - insets.bottom);
        Rectangle bounds = window.getBounds();
        int width = Math.min(bounds.width, usable.width);
        int height = Math.min(bounds.height, usable.height);
        // Example: usable x 0 to 1920, window 800 wide at x 1500 gives max(0, min(1500, 1120)) =
        // 1120.
        int x = Math.max(usable.x, Math.min(bounds.x, usable.x + usable.width - width));
        int y = Math.max(usable.y, Math.min(bounds.y, usable.y + usable.height - height));
        // Setting bounds raises another move or resize event; once the bounds already fit, that
        // event changes nothing, so the calls stop.
        if (x != bounds.x || y != bounds.y || width != bounds.width || height != bounds.height) {
            window.setBounds(x, y, width, height);
        }
    }
}
