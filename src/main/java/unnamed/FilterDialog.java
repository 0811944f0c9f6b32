package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * The program's notice panel: short notices for the user (an export is running, it is done),
 * newest first. A window can hold the panel ({@link #getComponent()}); while no window shows
 * it, a notice pops up for a few seconds at the bottom right of the screen.
 */
public class FilterDialog {

    /** How long a notice pops up, in milliseconds. */
    private static final int POPUP_TIME = 4000;
    /** How many notices the panel keeps. */
    private static final int KEPT = 20;

    private static final FilterDialog INSTANCE = new FilterDialog();

    private final JPanel panel = new JPanel();

    /** A notice: one line of text. */
    public static final class Notice extends JLabel {
        private static final long serialVersionUID = 1L;

        private Notice(String text) {
            super(text);
            setBorder(BorderFactory.createEmptyBorder(2, 6, 2, 6));
        }
    }

    protected FilterDialog() {
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    }

    /** The program's notice panel. */
    public static FilterDialog getInstance() {
        return INSTANCE;
    }

    /** The panel that shows the notices, for a window to hold. */
    public JComponent getComponent() {
        return panel;
    }

    /** A notice with the text of the key. */
    public Notice createNotice(String key) {
        return new Notice(Messages.get(key));
    }

    /** Shows a notice (on the event thread). */
    public void display(Notice notice) {
        if (SwingUtilities.isEventDispatchThread()) {
            show(notice);
        } else {
            SwingUtilities.invokeLater(() -> show(notice));
        }
    }

    private void show(Notice notice) {
        panel.add(notice, 0);
        while (panel.getComponentCount() > KEPT) {
            panel.remove(panel.getComponentCount() - 1);
        }
        panel.revalidate();
        panel.repaint();
        if (!panel.isShowing()) {
            popUp(notice.getText());
        }
    }

    private static void popUp(String text) {
        if (java.awt.GraphicsEnvironment.isHeadless()) {
            Log.logger.info(text);
            return;
        }
        JWindow popup = new JWindow((Window) null);
        JLabel label = new JLabel(text);
        label.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(java.awt.Color.GRAY),
                BorderFactory.createEmptyBorder(8, 12, 8, 12)));
        popup.getContentPane().add(label, BorderLayout.CENTER);
        popup.pack();
        java.awt.Rectangle screen = java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment()
                .getMaximumWindowBounds();
        popup.setLocation(screen.x + screen.width - popup.getWidth() - 16,
                screen.y + screen.height - popup.getHeight() - 16);
        popup.setAlwaysOnTop(true);
        popup.setVisible(true);
        Timer close = new Timer(POPUP_TIME, e -> popup.dispose());
        close.setRepeats(false);
        close.start();
    }

    /** Whether a component shows the panel. */
    public boolean isShownIn(Component component) {
        return SwingUtilities.isDescendingFrom(panel, component);
    }
}
