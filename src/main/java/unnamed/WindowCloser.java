package unnamed;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closes a window for good when the user closes it: the window is hidden and its resources are
 * released, whatever its default close operation says.
 */
public class WindowCloser extends WindowAdapter {

    private final Window window;

    public WindowCloser(Window window) {
        this.window = window;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        window.setVisible(false);
        window.dispose();
    }
}
