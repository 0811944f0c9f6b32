package unnamed;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

/**
 * A small dialog that shows how far a task got: a message line and a progress bar, and a cancel
 * button when the task can be stopped.
 */
public class ProgressDialog3 extends JDialog {

    private static final long serialVersionUID = 1L;

    private final JLabel messageLabel = new JLabel(" ");
    private final JProgressBar progressBar = new JProgressBar(0, 1000);
    private volatile boolean cancelled;

    /**
     * @param owner       the window the dialog belongs to
     * @param modality    whether it blocks its owner (or the whole application) while shown
     * @param title       the dialog's title
     * @param showBar     whether the progress bar is shown (else only the message)
     * @param cancellable whether the dialog has a cancel button
     * @param message     the first message shown
     */
    public ProgressDialog3(Window owner, ModalityType modality, String title, boolean showBar, boolean cancellable,
            String message) {
        super(owner, title, modality);
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        JPanel content = new JPanel(new BorderLayout(0, 8));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        messageLabel.setText(message == null || message.isEmpty() ? " " : message);
        content.add(messageLabel, BorderLayout.NORTH);
        progressBar.setVisible(showBar);
        content.add(progressBar, BorderLayout.CENTER);
        if (cancellable) {
            JButton cancelButton = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
            cancelButton.addActionListener(e -> {
                cancelled = true;
                cancelButton.setEnabled(false);
            });
            JPanel buttons = new JPanel();
            buttons.add(cancelButton);
            content.add(buttons, BorderLayout.SOUTH);
        }
        setContentPane(content);
        setSize(400, cancellable ? 150 : 110);
        setLocationRelativeTo(owner);
    }

    /** Shows how far the task got, from 0 to 1 (may be called from any thread). */
    public void setProgress(float fraction) {
        int value = Math.round(Math.max(0f, Math.min(1f, fraction)) * progressBar.getMaximum());
        if (SwingUtilities.isEventDispatchThread()) {
            progressBar.setValue(value);
        } else {
            SwingUtilities.invokeLater(() -> progressBar.setValue(value));
        }
    }

    /** The line that shows the task's current message. */
    public JLabel getMessageLabel() {
        return messageLabel;
    }

    /** Whether the user pressed the cancel button. */
    public boolean isCancelled() {
        return cancelled;
    }
}
