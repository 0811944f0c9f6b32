package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

public class MessageFrame extends JFrame {

    private JPanel contentPanel;
    private JTextPane textPane;

    /**
     * Launch the application.
     */
    public static void main(String[] args) {
        EventQueue.invokeLater(new MessageFrameLauncher());
    }

    /**
     * Create the frame.
     */
    public MessageFrame() {
        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        setBounds(100, 100, 450, 300);
        contentPanel = new JPanel();
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        contentPanel.setLayout(new BorderLayout(0, 0));
        setContentPane(contentPanel);
        {
            textPane = new JTextPane();
            textPane.setContentType(lookupStrings[2]);
            textPane.setEditable(false);
            textPane.setOpaque(false);
            contentPanel.add(textPane, lookupStrings[1]);
        }
        {
            JTextArea textArea = new JTextArea();
            contentPanel.add(textArea, lookupStrings[3]);
        }
        {
            JButton closeButton = new JButton(lookupStrings[5]);
            closeButton.addActionListener(new CloseAction(this));
            contentPanel.add(closeButton, lookupStrings[0]);
        }
    }

    public void showMessage(String message) {
        textPane.setMaximumSize(new Dimension(100, 50));
        textPane.setText(lookupStrings[4] + message+ lookupStrings[6]);
    }

    private static final String[] lookupStrings;

    // Decodes the lookup table: two encoded blocks, each split into
    // segments whose length is given by the character before them.
    static {
        String[] decoded = new String[7];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char segmentLength = '\u0005';
        int position = -1;
        int key = 17;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 106;
                        break;
                    case 1:
                        mask = 18;
                        break;
                    case 2:
                        mask = 65;
                        break;
                    case 3:
                        mask = 30;
                        break;
                    case 4:
                        mask = 26;
                        break;
                    case 5:
                        mask = 13;
                        break;
                    default:
                        mask = 42;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < encodedLength) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            segmentLength = '\n';
            position = -1;
            key = 47;
            lastPart = true;
        }
        lookupStrings = decoded;
    }
}
