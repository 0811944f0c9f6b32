package unnamed;

import java.awt.Dialog;
import java.awt.EventQueue;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class MainWindow4 extends JFrame {

    public static void main(String[] args) {
        EventQueue.invokeLater(new MainWindowLauncher());
    }

    private JPanel contentPanel;

    private JFrame frame;
    FeatureFlags dialog;
    JTextField inputField;
    private JButton btnNewButton_1;

    private static final String[] strings;

    // Decodes the string table used by this window.
    static {
        String[] decoded = new String[8];
        int count = 0;
        String source = "";
        int sourceLength = "".length();
        char partLength = '\u0014';
        int position = -1;
        outer: while (true) {
            int key = 60;
            position++;
            String part = source.substring(position, position + partLength);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                char[] chars = part.toCharArray();
                int charCount = chars.length;
                int index = 0;
                boolean decodedAll = charCount > 1;
                while (true) {
                    if (decodedAll) {
                        if (charCount <= index) {
                            String value = new String(chars).intern();
                            switch (currentStage) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((position += partLength) < sourceLength) {
                                        partLength = source.charAt(position);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((position += partLength) < sourceLength) {
                                        partLength = source.charAt(position);
                                        continue outer;
                                    }
                                    source = "";
                                    sourceLength = "".length();
                                    partLength = '\u000e';
                                    position = -1;
                                    break;
                            }
                            key = 60;
                            position++;
                            part = source.substring(position, position + partLength);
                            stage = 0;
                            break;
                        }
                        decodedAll = false;
                        continue;
                    }
                    int charIndex = index;
                    while (true) {
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 104;
                                break;
                            case 1:
                                mask = 4;
                                break;
                            case 2:
                                mask = 53;
                                break;
                            case 3:
                                mask = 45;
                                break;
                            case 4:
                                mask = 78;
                                break;
                            case 5:
                                mask = 78;
                                break;
                            default:
                                mask = 76;
                                break;
                        }
                        chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
                        index++;
                        if (key != 0) {
                            decodedAll = true;
                            break;
                        }
                        charIndex = key;
                    }
                }
            }
        }
    }


    public MainWindow4() {
        this.frame = null;

        this.frame = this;

        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setBounds(100, 100, 687, 300);

        this.contentPanel = new JPanel();
        this.contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        setContentPane(this.contentPanel);

        JPanel paramJPanel = this.contentPanel;
        String[] strArr = strings;
        paramJPanel.setLayout(new MigLayout("", strArr[3], strArr[7]));

        dialog = new FeatureFlags(frame, Dialog.ModalityType.MODELESS, strArr[1], false, true, null);

        JButton bc = new JButton(strArr[6]);
        bc.addActionListener(new MainWindowButtonListener(this));
        this.contentPanel.add(bc, strArr[2]);

        this.inputField = new JTextField();
        this.contentPanel.add(this.inputField, strArr[0]);
        this.inputField.setColumns(10);

        this.btnNewButton_1 = new JButton(strArr[5]);
        this.btnNewButton_1.addActionListener(new MainWindowNewButtonListener(this));
        this.contentPanel.add(this.btnNewButton_1, strArr[4]);
    }

}
