package unnamed;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Disposes its window when the user closes it (close box or Esc). */
public class WindowCloseAdapter extends WindowAdapter {

    private final Window window;

    public WindowCloseAdapter(Window window) {
        this.window = window;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        window.dispose();
    }
}
