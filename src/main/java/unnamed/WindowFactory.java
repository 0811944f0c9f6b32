package unnamed;

import java.util.function.Supplier;

/**
 * Chooses the application controller that a start creates.
 */
public final class WindowFactory {

    private WindowFactory() {
    }

    /**
     * The factory of the controller for the given start: a console controller for a console
     * run, else the controller that opens the program's windows and runs the commands of its
     * command server ({@link MediaController}).
     */
    public static Supplier<? extends AppController2> createFactory(final String[] args) {
        if (ConsoleWindow.isConsoleMode(args)) {
            return ConsoleWindow::new;
        }
        return MediaController::new;
    }
}
