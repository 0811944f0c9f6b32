package unnamed;

import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

/**
 * Brings a window, or a panel of it, up to date when it gets the focus back: its contents may
 * have changed while the user worked elsewhere.
 * <ul>
 * <li>As a window focus listener, the frame is laid out and drawn again.</li>
 * <li>As the focus listener of a panel with its own hooks, the panel's controls are brought up
 * to date when it gets the focus, and the views are drawn again when it loses it (the values the
 * user set in the panel are then final).</li>
 * </ul>
 */
public class FocusHandler implements WindowFocusListener, FocusListener {

    private final Window window;
    private final Runnable refresh;
    private final Runnable sync;

    public FocusHandler(Window window) {
        this(window, null, null);
    }

    /**
     * @param window  the window of the panel
     * @param refresh draws the views again (null: nothing to do)
     * @param sync    brings the panel's controls up to date (null: nothing to do)
     */
    public FocusHandler(Window window, Runnable refresh, Runnable sync) {
        this.window = window;
        this.refresh = refresh;
        this.sync = sync;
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

    @Override
    public void focusGained(FocusEvent e) {
        if (sync != null) {
            sync.run();
        }
    }

    @Override
    public void focusLost(FocusEvent e) {
        if (refresh != null && !e.isTemporary()) {
            refresh.run();
        }
    }
}
