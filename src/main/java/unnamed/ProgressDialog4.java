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
}
