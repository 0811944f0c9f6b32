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
        panel.listener.update((float) progress, null);
        if (javax.swing.SwingUtilities.isEventDispatchThread()) {
            panel.progressBar.setValue(value);
        }
        else {
            javax.swing.SwingUtilities.invokeLater(() -> panel.progressBar.setValue(value));
        }
    }

    /** Whether the bar only shows that something is going on, without how far it got. */
    public void setIndeterminate(boolean indeterminate) {
        progressBar.setIndeterminate(indeterminate);
    }

    private ProgressListener listener = ProgressListener.NONE;

    /**
     * Shows the panel for a task.
     *
     * @param reset whether the bar starts again from 0
     * @param determinate whether the bar shows how far the task got (else it only moves)
     * @param showText whether the bar shows the title
     * @param title the task's title
     * @param value where the bar starts, in percent
     */
    public void open(boolean reset, boolean determinate, boolean showText, String title, int value) {
        progressBar.setIndeterminate(!determinate);
        progressBar.setStringPainted(showText);
        progressBar.setString(title);
        progressBar.setValue(reset ? 0 : value);
        setVisible(true);
    }

    /** Who is told of the progress the panel shows (see {@link #update}). */
    public void setListener(ProgressListener listener) {
        this.listener = listener != null ? listener : ProgressListener.NONE;
    }

    public ProgressListener getListener() {
        return listener;
    }
}
