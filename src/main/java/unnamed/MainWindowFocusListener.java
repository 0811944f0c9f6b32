package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

/**
 * The file-index window ({@link MainWindow}) gains or loses the focus: while it has it, it
 * receives the application's key events (see {@link App2#registerKeyHandler}).
 */
public class MainWindowFocusListener implements WindowFocusListener {

    private final MainWindow window;

    public MainWindowFocusListener(MainWindow window) {
        this.window = window;
    }

    @Override
    public void windowGainedFocus(WindowEvent event) {
        final App2 app = AppContext2.getKeyDispatcher();
        if (app != null) {
            app.registerKeyHandler(window);
        }
    }

    @Override
    public void windowLostFocus(WindowEvent event) {
        final App2 app = AppContext2.getKeyDispatcher();
        if (app != null) {
            app.unregisterKeyHandler(window);
        }
    }
}
