package unnamed;

import java.awt.Window;

/**
 * The window that the dialogs of a view open over (see {@link AppController2.View#getParentFrame()}):
 * the main window, or null before it is open.
 */
public final class ParentFrame {

    private final Window window;

    public ParentFrame(Window window) {
        this.window = window;
    }

    /** The window, or null. */
    public Window getWindow() {
        return window;
    }
}
