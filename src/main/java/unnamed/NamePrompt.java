package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * A small modal dialog that asks for a name. OK hands the prompt to a check, which either
 * closes it ({@link #dispose()}: the name is taken) or leaves it open with a message.
 */
public class NamePrompt extends JDialog {

    private static final long serialVersionUID = 1L;

    private final JTextField field = new JTextField(24);
    private final JLabel messageLabel = new JLabel(" ");
    private final transient Consumer<NamePrompt> check;
    private boolean confirmed;

    /**
     * @param title   the dialog's title
     * @param label   the text in front of the field
     * @param check   decides on the name typed (see the class comment)
     */
    public NamePrompt(String title, String label, Consumer<NamePrompt> check) {
        setTitle(title);
        setModal(true);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        this.check = check;
        JPanel content = new JPanel(new BorderLayout(5, 5));
        content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        JPanel row = new JPanel(new BorderLayout(5, 0));
        row.add(new JLabel(label), BorderLayout.WEST);
        row.add(field, BorderLayout.CENTER);
        content.add(row, BorderLayout.NORTH);
        content.add(messageLabel, BorderLayout.CENTER);
        JButton ok = new JButton(Messages.get("OK"));
        JButton cancel = new JButton(Messages.get("Cancel"));
        ok.addActionListener(e -> confirm());
        field.addActionListener(e -> confirm());
        cancel.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        getRootPane().setDefaultButton(ok);
        pack();
    }

    private void confirm() {
        confirmed = true;
        check.accept(this);
        if (isDisplayable()) {
            confirmed = false;
        }
    }

    /** The name typed. */
    public String getText() {
        return field.getText();
    }

    /** Shows a message under the field (e.g. why the name is not taken). */
    public void setMessage(String message) {
        messageLabel.setText(message == null || message.isEmpty() ? " " : message);
    }

    /**
     * Shows the prompt over a component and waits until it is closed.
     *
     * @return the name taken, or "" when the user cancelled
     */
    public String showDialog(Component owner) {
        Window window = owner == null ? null : SwingUtilities.getWindowAncestor(owner);
        setLocationRelativeTo(window != null ? window : owner);
        setVisible(true);
        return confirmed ? getText() : "";
    }
}
