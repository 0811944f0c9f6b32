package unnamed;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.KeyStroke;
import javax.swing.RootPaneContainer;

/**
 * Closing a window with its title bar's close button does what its Escape key does (which may
 * ask before closing); a window without an Escape action is just closed.
 */
public class CloseListener extends WindowAdapter {

    private final Window window;

    public CloseListener(Window window) {
        this.window = window;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        ActionListener escape = null;
        if (window instanceof RootPaneContainer container) {
            escape = container.getRootPane().getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
        }
        if (escape != null) {
            escape.actionPerformed(new ActionEvent(window, ActionEvent.ACTION_PERFORMED, "close"));
        } else {
            window.dispose();
        }
    }
}
