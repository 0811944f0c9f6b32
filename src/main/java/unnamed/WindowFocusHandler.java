package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

/**
 * Lets the inspection frame ({@link MainFrame}) take the navigation keys (arrows, Home, End)
 * while it has the focus, and gives them back when it loses it.
 */
public class WindowFocusHandler implements WindowFocusListener {

    private final MainFrame frame;

    public WindowFocusHandler(MainFrame frame) {
        this.frame = frame;
    }

    @Override
    public void windowGainedFocus(WindowEvent e) {
        frame.keyNavigationEnabled = true;
    }

    @Override
    public void windowLostFocus(WindowEvent e) {
        frame.keyNavigationEnabled = false;
    }
}
