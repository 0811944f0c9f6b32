package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the feature export window cancels it (hides it, state CANCEL). */
class WindowCloseListener2 extends WindowAdapter {

    private final ExportWindow window;

    WindowCloseListener2(ExportWindow window) {
        this.window = window;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        window.hideWindow();
    }
}
