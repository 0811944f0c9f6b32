package unnamed;

import java.awt.Window;

/**
 * The context of an open project window. The window's focus is reported to the focus tracker,
 * so that the program knows which project the user works in.
 */
public class ProjectContext {

    /** Told when the context's window gains or loses the focus. */
    final ProjectFocus focusTracker;

    private Window window;
    private FocusListener focusListener;

    public ProjectContext() {
        this(ProjectFocus.INSTANCE);
    }

    public ProjectContext(ProjectFocus focusTracker) {
        this.focusTracker = focusTracker;
    }

    /** Makes the window the context's window and follows its focus. */
    public void attach(Window w) {
        if (window != null && focusListener != null) {
            window.removeWindowFocusListener(focusListener);
        }
        window = w;
        if (w != null) {
            if (focusListener == null) {
                focusListener = new FocusListener(this);
            }
            w.addWindowFocusListener(focusListener);
        }
    }

    /** The context's window, or null. */
    public Window getWindow() {
        return window;
    }

    /** Whether the context's window has the focus. */
    public boolean isFocused() {
        return focusTracker.getActive() == this;
    }

    /** The timeline window the context's project is shown in, or null when it is not open. */
    public MainWindow2 getMainWindow() {
        return MainWindow2.getInstance();
    }

    /** The timeline session of the context's project, or null when the timeline window is not open. */
    public Session2 getRegistry() {
        MainWindow2 main = getMainWindow();
        return main == null ? null : main.getController();
    }

    /** The application that shows the context's project. */
    public App2 getViewModel() {
        return App2.current();
    }
}
