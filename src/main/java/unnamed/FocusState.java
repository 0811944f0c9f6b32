package unnamed;

import java.awt.Window;

/**
 * Whether a window has the focus. {@link #track(Window)} keeps the state up to date through a
 * {@link FocusTracker} on the window.
 */
public class FocusState {

    /** True while the tracked window has the focus; written by the {@link FocusTracker}. */
    volatile boolean focused;

    private FocusTracker tracker;
    private Window window;

    /**
     * Follows the focus of a window (and no longer that of the window followed before).
     *
     * @param w the window, or null to follow none
     */
    public void track(Window w) {
        if (window != null && tracker != null) {
            window.removeWindowFocusListener(tracker);
        }
        window = w;
        focused = w != null && w.isFocused();
        if (w != null) {
            if (tracker == null) {
                tracker = new FocusTracker(this);
            }
            w.addWindowFocusListener(tracker);
        }
    }

    /** Whether the tracked window has the focus. */
    public boolean isFocused() {
        return focused;
    }
}
