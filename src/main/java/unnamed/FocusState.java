package unnamed;

/** Whether a window has the focus, as a {@link FocusTracker} on the window records it. */
public class FocusState {

    /** True while the tracked window has the focus; written by the {@link FocusTracker}. */
    volatile boolean focused;

    /** Whether the tracked window has the focus. */
    public boolean isFocused() {
        return focused;
    }
}
