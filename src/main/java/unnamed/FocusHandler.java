package unnamed;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

/**
 * Brings a frame up to date when it gets the focus back: its contents may have changed while
 * another window was in front, so it is laid out and drawn again.
 */
public class FocusHandler implements WindowFocusListener {

    private final Window window;

    public FocusHandler(Window window) {
        this.window = window;
    }

    @Override
    public void windowGainedFocus(WindowEvent e) {
        window.revalidate();
        window.repaint();
    }

    @Override
    public void windowLostFocus(WindowEvent e) {
        // nothing to do: the frame keeps its state
    }
}
