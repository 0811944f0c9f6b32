package unnamed;

import java.awt.Window;

/**
 * Closing a window that the program cannot run without (the licence window without a licence):
 * the window is disposed, which ends the program when its condition is not met.
 */
public final class ExitHandler {

    private ExitHandler() {
    }

    /** The user closes the window: it is disposed. */
    public static void handle(final Window window) {
        Log.logger.info("Closing " + window.getName());
        window.dispose();
    }
}
