package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.EmptyBorder;

/**
 * The progress of a running task in a tool bar: a message and a bar. While the task runs and has
 * given no value yet, the bar moves without showing one.
 */
public class ProgressBarHolder extends JPanel {

    private static final long serialVersionUID = 1L;

    private final JLabel message = new JLabel();
    private final JProgressBar bar = new JProgressBar(0, 100);

    public ProgressBarHolder() {
        super(new BorderLayout(6, 0));
        message.setBorder(new EmptyBorder(0, 4, 0, 4));
        bar.setStringPainted(true);
        bar.setPreferredSize(new Dimension(160, 18));
        add(message, BorderLayout.WEST);
        add(bar, BorderLayout.CENTER);
    }

    public void setMessage(String text) {
        message.setText(text == null ? "" : text);
    }

    /** Whether a task runs; a running task without a value yet shows a moving bar. */
    public void setRunning(boolean running) {
        bar.setIndeterminate(running && bar.getValue() == 0);
    }

    /** Shows how far the task is, in percent. */
    public void setProgress(int percent) {
        bar.setIndeterminate(false);
        bar.setValue(Math.max(0, Math.min(100, percent)));
    }

    /** Back to no progress. */
    public void reset() {
        bar.setIndeterminate(false);
        bar.setValue(0);
    }
}
