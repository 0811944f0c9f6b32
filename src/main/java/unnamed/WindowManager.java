package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

/**
 * The window of the program's start page ({@link WebViewPane}): made when first asked for; closing
 * it hides it, so that it can be shown again.
 */
public final class WindowManager {

    private static JFrame frame;

    private static final WindowListener CLOSER = new WindowAdapter() {
        @Override
        public void windowClosing(WindowEvent e) {
            synchronized (WindowManager.class) {
                if (frame != null) {
                    frame.setVisible(false);
                }
            }
        }
    };

    private WindowManager() {
    }

    /** The window of the start page. */
    public static synchronized JFrame getFrame() {
        if (frame == null) {
            frame = new JFrame();
            frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            frame.addWindowListener(CLOSER);
            frame.setSize(750, 500);
        }
        return frame;
    }

    /** The listener that closes the window of the start page (the event may be null). */
    public static WindowListener getWindowListener() {
        return CLOSER;
    }
}
