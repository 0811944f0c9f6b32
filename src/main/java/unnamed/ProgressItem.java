package unnamed;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * The progress of a job, shown in the program's notice panel (see {@link FilterDialog#addProgress}):
 * its title, a progress bar and a status line. It may be updated from any thread.
 */
public class ProgressItem extends JPanel {

    private static final long serialVersionUID = 1L;

    private final transient FilterDialog panel;
    private final JLabel titleLabel = new JLabel(" ");
    private final JProgressBar bar = new JProgressBar(0, 100);
    private final JLabel statusLabel = new JLabel(" ");

    /** @param panel the notice panel that shows the job */
    public ProgressItem(FilterDialog panel) {
        super(new BorderLayout(0, 2));
        this.panel = panel;
        setBorder(BorderFactory.createEmptyBorder(4, 6, 4, 6));
        bar.setStringPainted(true);
        add(titleLabel, BorderLayout.NORTH);
        add(bar, BorderLayout.CENTER);
        add(statusLabel, BorderLayout.SOUTH);
    }

    /** The notice panel that shows the job. */
    public FilterDialog getPanel() {
        return panel;
    }

    public void setTitle(String title) {
        later(() -> titleLabel.setText(title == null || title.isEmpty() ? " " : title));
    }

    /** Shows how far the job got, from 0 to 1. */
    public void setProgress(Float progress) {
        final int percent = progress == null ? 0 : Math.round(Math.max(0f, Math.min(1f, progress)) * 100f);
        later(() -> {
            bar.setIndeterminate(false);
            bar.setValue(percent);
        });
    }

    public void setStatus(String status) {
        later(() -> statusLabel.setText(status == null || status.isEmpty() ? " " : status));
    }

    /** The job started: the bar moves until the first progress is known. */
    public void start() {
        later(() -> {
            bar.setValue(0);
            bar.setIndeterminate(true);
        });
    }

    private static void later(Runnable task) {
        if (SwingUtilities.isEventDispatchThread()) {
            task.run();
        } else {
            SwingUtilities.invokeLater(task);
        }
    }
}
