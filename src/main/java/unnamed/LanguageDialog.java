package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Asks the user, once, the language of the program. After the dialog closes, {@link #confirmed}
 * tells whether the user chose, and {@link #selectedLanguage} holds the language code.
 */
public class LanguageDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    /** Whether the user confirmed a language. */
    public boolean confirmed;

    /** The language code the user chose. */
    public String selectedLanguage;

    public LanguageDialog(final Frame owner, final String title, final String defaultLanguage) {
        super(owner, title, true);
        final LanguageSelector selector = new LanguageSelector();
        selector.setDefaultLanguage(defaultLanguage);
        selector.setSelectedLanguage(selector.selectLanguage());
        final JButton ok = new JButton(UIManager.getString("OptionPane.okButtonText"));
        ok.addActionListener(e -> {
            selectedLanguage = selector.getSelectedLanguage();
            confirmed = true;
            dispose();
        });
        final JButton cancel = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
        cancel.addActionListener(e -> dispose());
        final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(selector, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(ok);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
        setLocationRelativeTo(owner);
    }
}
