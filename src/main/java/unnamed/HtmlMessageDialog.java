package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

/** A dialog with a message in HTML and, below it, the details of what happened as plain text. */
public class HtmlMessageDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    /**
     * @param owner   the window the dialog belongs to
     * @param title   the dialog's title
     * @param message the message, in HTML
     * @param details the details (e.g. a log); none when null or empty
     */
    public HtmlMessageDialog(Window owner, String title, String message, String details) {
        super(owner, title, ModalityType.APPLICATION_MODAL);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        JPanel content = new JPanel(new BorderLayout(0, 8));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        JEditorPane text = new JEditorPane("text/html", message);
        text.setEditable(false);
        text.setOpaque(false);
        content.add(text, BorderLayout.NORTH);
        if (details != null && !details.isEmpty()) {
            JTextArea area = new JTextArea(details);
            area.setEditable(false);
            JScrollPane scroll = new JScrollPane(area);
            scroll.setPreferredSize(new Dimension(520, 240));
            content.add(scroll, BorderLayout.CENTER);
        }
        JButton close = new JButton(UIManager.getString("OptionPane.okButtonText"));
        close.addActionListener(e -> dispose());
        JPanel buttons = new JPanel();
        buttons.add(close);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        getRootPane().setDefaultButton(close);
        pack();
        setLocationRelativeTo(owner);
    }
}
