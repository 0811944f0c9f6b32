package unnamed;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JProgressBar;

/** A panel that shows the progress of a task in a progress bar (from 0 to 100). */
public class ProgressDialog4 extends JPanel {

    private static final long serialVersionUID = 1L;

    private final JProgressBar progressBar = new JProgressBar(0, 100);

    public ProgressDialog4() {
        super(new BorderLayout());
        add(progressBar, BorderLayout.CENTER);
    }

    /** The progress bar. */
    public JProgressBar getProgressBar() {
        return progressBar;
    }

    /** The progress shown, from 0 to 1. */
    public double getProgress() {
        return progressBar.getValue() / 100.0;
    }

    /** Shows a progress (0 to 1) in a panel, on the event thread; nothing when there is no panel. */
    public static void update(ProgressDialog4 panel, double progress) {
        if (panel == null) {
            return;
        }
        int value = (int) Math.round(Math.max(0, Math.min(1, progress)) * 100);
        if (javax.swing.SwingUtilities.isEventDispatchThread()) {
            panel.progressBar.setValue(value);
        }
        else {
            javax.swing.SwingUtilities.invokeLater(() -> panel.progressBar.setValue(value));
        }
    }
}
