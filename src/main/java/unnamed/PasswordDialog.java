package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;

import net.miginfocom.swing.MigLayout;

public class PasswordDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    private final JPanel contentPanel = new JPanel();

    JPasswordField passwordField;

    private Component owner;
    
    private int maxLength = 8;
    
    /**
     * Unicode BULLET
     */
    private final char echoChar = '\u2022';

    ActionListener cancelListener = event -> {
        passwordField.setText("");
        close();
    };

    private static final String[] STRINGS;

    // Decodes the packed string table.
    static {
        String[] strings = new String[34];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0002';
        int index = -1;
        int key = 106;
        boolean lastPart = false;
        while (true) {
            index++;
            char[] chars = data.substring(index, index + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 11;
                        break;
                    case 1:
                        mask = 7;
                        break;
                    case 2:
                        mask = 19;
                        break;
                    case 3:
                        mask = 125;
                        break;
                    case 4:
                        mask = 22;
                        break;
                    case 5:
                        mask = 42;
                        break;
                    default:
                        mask = 88;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            strings[count++] = new String(chars).intern();
            index += chunkLength;
            if (index < dataLength) {
                chunkLength = data.charAt(index);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            data = "";
            dataLength = data.length();
            chunkLength = '\f';
            index = -1;
            key = 32;
        }
        STRINGS = strings;
    }

    public String getPassword() {
        return String.valueOf(passwordField.getPassword());
    }

    /**
     * Launch the application.
     */
    public static void main(String[] args) {
        try {
            PasswordDialog dialog = new PasswordDialog(null);
            dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            final String password = dialog.promptPassword();
            JOptionPane.showMessageDialog(null, STRINGS[24] + password, STRINGS[29], 
                    JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception e) {
            Log.logger.debug(Log.stackTrace(e));
        }
    }

    /**
     * Create the dialog.
     */
    public PasswordDialog(Window owner) {
        super(owner, Dialog.ModalityType.APPLICATION_MODAL);
        setTitle(STRINGS[21]);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        this.owner = owner;
        setType(Type.UTILITY);
        setResizable(false);
        KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        rootPane.registerKeyboardAction(cancelListener, keyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
        addWindowListener(new DialogCloseListener(this));
        AppInfo.loadInfo();

        getContentPane().setLayout(new BorderLayout());
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        getContentPane().add(contentPanel, STRINGS[2]);
        contentPanel.setLayout(new MigLayout("", STRINGS[3], STRINGS[8]));
        {
            JLabel label = new JLabel("");
            label.setIcon(IconLoader.getIcon(STRINGS[6], STRINGS[19], 24));
            contentPanel.add(label, STRINGS[20]);
        }
        {
            JLabel label = new JLabel(STRINGS[33]);
            label.setFont(new Font(STRINGS[23], Font.BOLD, 16));
            contentPanel.add(label, STRINGS[30]);
        }
        {
            JButton button = new JButton("");
            button.addMouseListener(new ButtonMouseListener(this));
            contentPanel.add(button, STRINGS[13]);
            button.setContentAreaFilled(false);
            button.setBorder(null);
            button.setIcon(IconLoader.getIcon(STRINGS[25], STRINGS[17], 24));
            button.setPressedIcon(IconLoader.getIcon(STRINGS[25], STRINGS[5], 24));
        }
        {
            JPanel panel = new JPanel();
            contentPanel.add(panel, STRINGS[12]);
            panel.setLayout(new MigLayout(STRINGS[26], STRINGS[4], STRINGS[11]));
            passwordField = new JPasswordField();
            passwordField.setEchoChar(echoChar);
            passwordField.setText("");
            passwordField.addActionListener(event -> close());
            passwordField.setHorizontalAlignment(SwingConstants.CENTER);
            passwordField.setFont(new Font(STRINGS[7], Font.BOLD, 40));
            passwordField.setText("");
            BorderUtil.addChangeListener(passwordField, this::limitLength);
            panel.add(passwordField, STRINGS[14]);
            passwordField.setColumns(10);
        }
        {
            JPanel panel = new JPanel();
            getContentPane().add(panel, STRINGS[1]);
            panel.setLayout(new MigLayout("", STRINGS[9],
                    STRINGS[10]));
            {
                JButton button = new JButton(STRINGS[22]);
                button.addActionListener(event -> {
                    passwordField.setText("");
                    close();
                });
                button.setActionCommand(STRINGS[31]);
                button.setIcon(IconLoader.getIcon(STRINGS[25], STRINGS[27], 16));
                panel.add(button, STRINGS[28]);
            }
            {
                JButton button = new JButton(STRINGS[15]);
                button.addActionListener(event -> close());
                button.setFont(new Font(STRINGS[16], Font.BOLD, 14));
                button.setActionCommand(STRINGS[0]);
                button.setIcon(IconLoader.getIcon(STRINGS[25], STRINGS[32], 16));
                panel.add(button, STRINGS[18]);
                getRootPane().setDefaultButton(button);
            }
        }
        passwordField.setText("");
        pack();
        if (Checks.current() == null) {
            AppInfo.setup(new String[4]);
        }
    }

    private void limitLength(ChangeEvent event) {
        final JTextField field = (JTextField) event.getSource();
        if (field != null) {
            String text = field.getText();
            if (text.length() > this.maxLength) {
                SwingUtilities.invokeLater(() -> field.setText(text.substring(0, this.maxLength)));
            }
        }
    }

    public String promptPassword() {
        setLocationRelativeTo(owner);
        setVisible(true);
        return getPassword();
    }
    
    final void close() {
        setVisible(false);
        dispose();
    }
}
