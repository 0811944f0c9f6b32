/*
 * Builds a frame whose BorderLayout content panel holds a read-only, transparent text pane, a text
 * area and a button that runs ButtonAction with this frame. A static initializer fills a string
 * table that supplies the pane's content type, the layout positions, the button label and the text
 * placed around each message. setMessage replaces the pane's text, and main schedules
 * ViewerLauncher on the Swing event thread.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.border.EmptyBorder;

public class MessageWindow extends JFrame {
    private JPanel contentPanel;
    private JTextPane textPane;
    /**
     * Filled once by the static initializer. The constructor and setMessage read fixed indices 0
     * to 6, so every one of those entries must be set before an instance is built.
     */
    private static final String[] STRINGS;

    // Decodes the string table used by this window.
    static {
        final String[] decoded = new String[7];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 12;
        // Starts at -1 because each pass increments before slicing, so the first chunk begins at 0
        // and later passes skip the length character that follows each chunk.
        int position = -1;
        int key = 101;
        boolean secondPart = false;
        while (true) {
            position++;
            final char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                final int mask;
                // The mask cycles through seven values by position within the chunk; for example,
                // index 8 uses the case 1 mask because 8 % 7 = 1.
                switch (index % 7) {
                    case 0:
                        mask = 127;
                        break;
                    case 1:
                        mask = 62;
                        break;
                    case 2:
                        mask = 61;
                        break;
                    case 3:
                        mask = 80;
                        break;
                    case 4:
                        mask = 100;
                        break;
                    case 5:
                        mask = 66;
                        break;
                    default:
                        mask = 21;
                        break;
                }
                // XOR is its own inverse, so applying the same key and mask again would restore
                // the stored character.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // The array holds seven entries, so both passes together must yield at most seven
            // chunks or this store throws ArrayIndexOutOfBoundsException.
            decoded[count++] = new String(chars).intern();
            // After a chunk, position points at a character whose code gives the next chunk's
            // length; the loop's increment then steps past it.
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            // The second pass restarts on new data with its own key and first-chunk length; the
            // loop ends after this pass is exhausted.
            data = "";
            dataLength = data.length();
            chunkLength = 6;
            position = -1;
            key = 38;
            secondPart = true;
        }
        STRINGS = decoded;
    }

    /**
     * Create the frame.
     */
    public MessageWindow() {
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setBounds(100, 100, 450, 300);
        contentPanel = new JPanel();
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        contentPanel.setLayout(new BorderLayout(0, 0));
        setContentPane(contentPanel);
        textPane = new JTextPane();
        textPane.setContentType(STRINGS[2]);
        textPane.setEditable(false);
        textPane.setOpaque(false);
        contentPanel.add(textPane, STRINGS[5]);
        JTextArea v2EventsTextArea = new JTextArea();
        contentPanel.add(v2EventsTextArea, STRINGS[3]);
        final JButton actionButton = new JButton(STRINGS[4]);
        actionButton.addActionListener(new ButtonAction(this));
        contentPanel.add(actionButton, STRINGS[6]);

    }

    public static void main(String[] args) {
        EventQueue.invokeLater(new ViewerLauncher());
    }

    public void setMessage(String message) {
        textPane.setMaximumSize(new Dimension(100, 50));
        // The message is wrapped between entries 0 and 1; a null message is concatenated as the
        // text "null".
        textPane.setText(STRINGS[0] + message + STRINGS[1]);
    }
}
