package unnamed;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class EnterKeyDialog extends JDialog {

    private static final long serialVersionUID = 1L;
    private static final String RESULT_TAG;
    private JPanel modePanel;
    private HeaderPanel headerPanel;
    private JPanel buttonPanel;
    private JPanel mainPanel;
    private javax.swing.JPanel enterKeyPanel;
    private javax.swing.JPanel queryServerPanel;
    private javax.swing.JTextField serverField;
    private javax.swing.JTextField portField;
    private javax.swing.JComboBox<EntryMode> modeCombo;
    javax.swing.JButton okButton;
    private EntryMode mode = null;
    private int result = 2;
    private String enteredKey = "";

    public int getResult() {
        return result;
    }

    public String getEnteredKey() {
        return enteredKey;
    }

    /**
     * Create the dialog.
     *
     * @wbp.parser.entryPoint
     */
    public EnterKeyDialog(Window owner) {
        super(owner, Dialog.ModalityType.APPLICATION_MODAL);
        configureWindow(owner);
        buildLayout();
        refresh();
    }

    private void configureWindow(Window owner) {
        setResizable(false);
        getRootPane().registerKeyboardAction(cancelListener, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        final BufferedImage icon = IconLoader.loadImage(strings[35]);
        if (icon != null) {
            setIconImage(icon);
        }
        addWindowListener(new DialogWindowListener(this));
        setTitle(Messages.getString(strings[28]));
        setSize(509, 339);
        getContentPane().setLayout(new MigLayout("", strings[24], strings[19]));
        headerPanel = new HeaderPanel();
        getContentPane().add(headerPanel, strings[21]);
        setLocationRelativeTo(owner);
        pack();
    }

    private void buildLayout() {
        mainPanel = new JPanel();
        mainPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        getContentPane().add(mainPanel, strings[53]);
        mainPanel.setLayout(new MigLayout("", strings[5], strings[3]));
        buildModePanel();
        buildButtonPanel();
        getContentPane().add(buttonPanel, strings[54]);
        getRootPane().setDefaultButton(okButton);
    }

    private void buildModePanel() {
        modePanel = new JPanel();
        mainPanel.add(modePanel, strings[49]);
        modePanel.setLayout(new MigLayout(strings[16], strings[4], strings[55]));
        final JLabel modeLabel = new JLabel(Messages.getString(strings[14]));
        modePanel.add(modeLabel, strings[46]);
        modeCombo = new JComboBox<>();
        modeCombo.addActionListener(e -> {
        	mode = (EntryMode) modeCombo.getSelectedItem();
            refresh();
        });
        modeCombo.setModel(new DefaultComboBoxModel<>(EntryMode.values()));
        modePanel.add(modeCombo, strings[29]);
        buildEnterKeyPanel();
        mainPanel.add(enterKeyPanel, strings[39]);
        buildQueryServerPanel();
        mainPanel.add(queryServerPanel, strings[50]);
    }
        private void buildEnterKeyPanel() {
            enterKeyPanel = new JPanel();
            enterKeyPanel.setLayout(new MigLayout("", strings[30], strings[18]));
            final JLabel keyLabel = new JLabel(Messages.getString(strings[22]));
            enterKeyPanel.add(keyLabel, strings[10]);

            keyField = new JTextField();
            keyField.addFocusListener(new KeyFocusListener(this));
            keyField.getDocument().addDocumentListener(new KeyDocumentListener(this));
            keyField.setHorizontalAlignment(SwingConstants.CENTER);
            keyField.setText(strings[41]);
            keyField.setFont(new java.awt.Font(strings[51], Font.PLAIN, 11));
            enterKeyPanel.add(keyField, strings[31]);
            keyField.setColumns(10);
        }

        private void buildQueryServerPanel() {
            queryServerPanel = new JPanel();
            queryServerPanel.setLayout(new MigLayout("", strings[48], strings[43]));
            final JLabel serverLabel = new JLabel(Messages.getString(strings[13]));
            queryServerPanel.add(serverLabel, strings[6]);
            serverField = new JTextField();
            queryServerPanel.add(serverField, strings[47]);
            serverField.setColumns(10);
            final JLabel portLabel = new JLabel(strings[25]);
            queryServerPanel.add(portLabel, strings[52]);
            portField = new JTextField();
            portField.setHorizontalAlignment(SwingConstants.CENTER);
            portField.setText(strings[8]);
            portField.setColumns(10);
            queryServerPanel.add(portField, strings[56]);
            final JLabel settingsLabel = new JLabel(Messages.getString(strings[20]));
            queryServerPanel.add(settingsLabel, strings[11]);
            final JLabel firstOptionLabel = new JLabel(Messages.getString(strings[27]));
            queryServerPanel.add(firstOptionLabel, strings[58]);
            final JComboBox<?> firstOptionCombo = new JComboBox<>();
            queryServerPanel.add(firstOptionCombo, strings[38]);
            final JLabel secondOptionLabel = new JLabel(Messages.getString(strings[7]));
            queryServerPanel.add(secondOptionLabel, strings[23]);
            final JComboBox<?> secondOptionCombo = new JComboBox<>();
            queryServerPanel.add(secondOptionCombo, strings[34]);
        }

        private void buildButtonPanel() {
            buttonPanel = new JPanel();
            buttonPanel.setBorder(null);
            buttonPanel.setLayout(new MigLayout(strings[44], strings[42], strings[32]));
            JPanel bottomPanel = new JPanel();
            buttonPanel.add(bottomPanel, strings[12]);
            bottomPanel.setLayout(new MigLayout(strings[44], strings[1], strings[15]));
            final String iconPath = strings[2];
            final javax.swing.JButton cancelB = new javax.swing.JButton(Messages.getString(strings[37]));
            cancelB.setActionCommand(strings[0]);
            cancelB.setIcon(IconLoader.loadIcon(iconPath, strings[36], 16));
            cancelB.addActionListener(e -> cancel());
            bottomPanel.add(cancelB, strings[33]);

            okButton = new javax.swing.JButton(Messages.getString(strings[17]));

            okButton.setFont(new java.awt.Font(strings[40], Font.BOLD, 11));
            okButton.setActionCommand(strings[57]);
            okButton.setIcon(IconLoader.loadIcon(iconPath, strings[26], 16));
            okButton.addActionListener(e -> {
                acceptKey();
            });
            bottomPanel.add(okButton, strings[9]);
        }
        javax.swing.JTextField keyField;
    ActionListener cancelListener = e -> cancel();

    private void refresh() {
        LicenseManager.getProductKey();
        enterKeyPanel.setVisible(false);
        queryServerPanel.setVisible(false);
        modePanel.setVisible(true);
        if (mode == null) {
            mode = (EntryMode) modeCombo.getSelectedItem();
        }
        okButton.setEnabled(false);
        enterKeyPanel.setVisible(mode == EntryMode.ENTER_KEY);
        queryServerPanel.setVisible(mode == EntryMode.QUERY_SERVER);
        if (mode == EntryMode.QUERY_SERVER) {
            // the server query controls are always shown disabled
            for (Component c : queryServerPanel.getComponents()) {
                c.setEnabled(false);
            }
        }
        pack();
    }

    private void acceptKey() {
        result = 0;
        setVisible(false);
        if (mode == EntryMode.ENTER_KEY) {
            enteredKey = keyField.getText();
        }
        
    }

    final void cancel() {
        result = 2;
        setVisible(false);
    }

    private static final String[] strings;

    static {
        String[] decoded = new String[59];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0006';
        int pos = -1;
        while (true) {
            pos++;
            decoded[count++] = decode(data.substring(pos, pos + chunkLength), 54);
            if ((pos += chunkLength) >= dataLength) {
                break;
            }
            chunkLength = data.charAt(pos);
        }
        data = "";
        dataLength = "".length();
        chunkLength = '\u0002';
        pos = -1;
        while (true) {
            pos++;
            decoded[count++] = decode(data.substring(pos, pos + chunkLength), 36);
            if ((pos += chunkLength) >= dataLength) {
                break;
            }
            chunkLength = data.charAt(pos);
        }
        strings = decoded;
        RESULT_TAG = strings[45];
    }

    // XORs every character with the key and a position-dependent mask
    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 52;
                    break;
                case 1:
                    mask = 38;
                    break;
                case 2:
                    mask = 56;
                    break;
                case 3:
                    mask = 99;
                    break;
                case 4:
                    mask = 83;
                    break;
                case 5:
                    mask = 126;
                    break;
                default:
                    mask = 35;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
