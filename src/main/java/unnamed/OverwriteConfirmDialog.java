/*
 * Shows a modal prompt that asks what to do when a file already exists, with single-file choices,
 * all-files choices and a cancel button. Each button records an OverwriteChoice in the choice
 * field and then disposes the dialog. The constructor only builds the components, so a caller must
 * call setVisible(true), which blocks on this application-modal dialog until it is disposed, and
 * only then read getChoice(). All visible text, fonts, icon names and layout constraints come from
 * the strings table, which the static initializer fills before any constructor runs.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class OverwriteConfirmDialog extends JDialog {

    private final JPanel contentPanel = new JPanel();
    private JLabel messageLabel;
    
    /**
     * Starts as NOTHING, and in this class only the button listeners assign it, so reading it
     * before setVisible returns yields NOTHING.
     */
    OverwriteChoice choice = OverwriteChoice.NOTHING;

    /**
     * Sends a WINDOW_CLOSING event to this dialog, so Escape takes the same path as the title-bar
     * close button: the registered window listeners run and DISPOSE_ON_CLOSE disposes the dialog
     * without any button setting choice.
     */
    ActionListener escapeAction = e -> this.dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
    
    /**
     * Replaces the label text set in buildDialog, so it must be called after construction, because
     * messageLabel is null until buildDialog runs.
     */
    public void setMessage(String name, String folder) {
        
        messageLabel.setText(Messages.format(strings[35], name));
        
    }
    
    public OverwriteChoice getChoice() {
        
        return choice;
        
    }
    
    
    public OverwriteConfirmDialog(Frame mainWindow, String name, String folder) {

        // Passing true makes the dialog modal over mainWindow from the start; the title is left
        // empty here because buildDialog sets it.
        super(mainWindow, "", true);        
        buildDialog(name, folder);
            
    }    
    
    public void buildDialog(String name, String folder) {
        KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // WHEN_FOCUSED binds Escape only while the root pane itself holds focus; while focus is on
        // a button, this binding does not handle the key.
        rootPane.registerKeyboardAction(escapeAction, keyStroke, JComponent.WHEN_FOCUSED);

        setType(Type.UTILITY);
        setModalityType(ModalityType.APPLICATION_MODAL);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(Messages.format(strings[11]));
        // setModal(true) maps to the default modality type, which is APPLICATION_MODAL, so it
        // agrees with the call above and the dialog blocks input to every window of the
        // application.
        setModal(true);
        // The pack call at the end replaces this size with the preferred size of the content, so
        // only the 100,100 location is kept.
        setBounds(100, 100, 447, 357);
        getContentPane().setLayout(new BorderLayout());
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        getContentPane().add(contentPanel, strings[0]);
        contentPanel.setLayout(new MigLayout("", strings[23], strings[1]));
        // Kept in a field so that setMessage can change the text after construction.
        messageLabel = new JLabel(Messages.format(strings[4], name, folder));
        messageLabel.setFont(new Font(strings[24], Font.BOLD, 11));
        contentPanel.add(messageLabel, strings[30]);
        
        JLabel lblWhatDoYou = new JLabel(Messages.format(strings[32]));
        contentPanel.add(lblWhatDoYou, strings[28]);
        
        JLabel lblSingleFileResponses = new JLabel(Messages.format(strings[14]));
        lblSingleFileResponses.setFont(new Font(strings[18], Font.BOLD, 11));
        contentPanel.add(lblSingleFileResponses, strings[12]);
        
        JButton skipButton = new JButton(Messages.format(strings[19]));
        skipButton.setHorizontalAlignment(SwingConstants.LEFT);
        skipButton.setIcon(IconLoader.loadIcon(strings[21], strings[22], 32));
        contentPanel.add(skipButton, strings[36]);
        int[] stateFlags = RuntimeState.getFlags();

        // Every choice button follows the same order: it records the choice first and then
        // disposes, so the blocked setVisible call returns only after choice holds the new value.
        skipButton.addActionListener(e -> {
            choice = OverwriteChoice.SKIP;
            dispose();
        });
        
        JButton overwriteButton = new JButton(Messages.format(strings[25]));
        overwriteButton.setHorizontalAlignment(SwingConstants.LEFT);
        overwriteButton.setIcon(IconLoader.loadIcon(strings[7], strings[2], 32));
        contentPanel.add(overwriteButton, strings[9]);


        overwriteButton.addActionListener(e -> {
            choice = OverwriteChoice.REPLACE;
            dispose();
        });
        
        JLabel lblAllFileResponses = new JLabel(Messages.format(strings[17]));
        lblAllFileResponses.setFont(new Font(strings[18], Font.BOLD, 11));
        contentPanel.add(lblAllFileResponses, strings[5]);
        
        JButton skipAllButton = new JButton(Messages.format(strings[31]));
        skipAllButton.setHorizontalAlignment(SwingConstants.LEFT);
        skipAllButton.setIcon(IconLoader.loadIcon(strings[7], strings[16], 32));
        contentPanel.add(skipAllButton, strings[33]);
        
        skipAllButton.addActionListener(e -> {
            choice = OverwriteChoice.SKIPALL;
            dispose();
        });
        
        JButton overwriteAllButton = new JButton(Messages.format(strings[13]));
        overwriteAllButton.setHorizontalAlignment(SwingConstants.LEFT);
        overwriteAllButton.setIcon(IconLoader.loadIcon(strings[7], strings[26], 32));
        contentPanel.add(overwriteAllButton, strings[3]);
        
        overwriteAllButton.addActionListener(e -> {
            choice = OverwriteChoice.REPLACEALL;
            dispose();
        });
        int[] stateFlagsCopy = stateFlags;
        {
            JPanel panel = new JPanel();
            getContentPane().add(panel, strings[15]);
            
            JButton cancelButton = new JButton(Messages.format(strings[27]));
            cancelButton.setIcon(IconLoader.loadIcon(strings[10], strings[20], 32));
            
            // CANCEL differs from the NOTHING default, so a caller can tell an explicit cancel
            // from a dialog that closed without any button.
            cancelButton.addActionListener(e -> {
                choice = OverwriteChoice.CANCEL;
                dispose();
            });
            
            
            panel.setLayout(new MigLayout("", strings[6], strings[34]));
            cancelButton.setActionCommand(strings[29]);
            panel.add(cancelButton, strings[8]);
        }
        
        // Receives the WINDOW_CLOSING events from both the title bar and escapeAction.
        addWindowListener(new WindowCloseHandler(this));
        
        // Sizes the window to the preferred sizes of its components, which requires every
        // component to be added first.
        pack();
        if (stateFlagsCopy == null) {
            StateToken.setTokens(new StateToken[4]);
        }
    }
    
    private static final String[] strings;

    // Decodes the string table used by this dialog.
    static {
        // Holds 37 entries, since the highest index used above is 36; decodedIndex advances once
        // for each decoded chunk.
        String[] decoded = new String[37];
        int decodedIndex = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        // key holds the length of the next chunk, and after each chunk the following character is
        // read as the next length, so lengths and payload alternate in the encoded text.
        char key = 6;
        int pos = -1;
        l1: while(true) {
            // The first pass masks with seed 47; when the first text runs out, the loop switches
            // to a second text with seed 27, first length 36 and mode 0.
            int seed = 47;
            pos = pos + 1;
            String chunk = encoded.substring(pos, pos + key);
            int state = -1;
            while(true) {
                int mode = state;
                int m2 = state;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int k = 0;
                int charCount2 = charCount;
                char[] chars1 = chars;
                int seed1 = seed;
                int flag;
                // A flag of 1 means the loop checks whether every character is done before masking
                // the next one; a one-character chunk skips that check and masks index 0 at once,
                // which gives the same result.
                if (charCount <= 1) {
                    flag = 0;
                } else {
                    flag = 1;
                }
                while (true) {
                    if (flag != 0) {
                        int limit = charCount2;
                        char[] chars2 = chars1;
                        int idx = seed1;
                        charCount2 = limit;
                        if (limit <= k) {
                            // Interning makes equal decoded texts share one String instance.
                            String text = new String(chars1).intern();
                            int unusedIdx = charCount2;
                            // Mode -1 is the first pass and falls to default, which loads the
                            // second text once the first runs out; mode 0 is the second pass,
                            // which publishes decoded into strings and leaves the outer loop once
                            // its text runs out.
                            switch (mode) {
                                case 0: {
                                    decoded[decodedIndex++] = text;
                                    if ((pos += key) < encodedLength) {
                                        key = encoded.charAt(pos);
                                        break;
                                    }
                                    // This is the only assignment of the final strings field, and
                                    // it is reached only at the end of the second pass.
                                    strings = decoded;
                                    break l1;
                                }
                                default: {
                                    decoded[decodedIndex++] = text;
                                    if ((pos += key) < encodedLength) {
                                        key = encoded.charAt(pos);
                                        continue l1;
                                    }
                                    encoded = "";
                                    encodedLength = ""
                                            .length();
                                    key = 36;
                                    pos = -1;
                                    break;
                                }
                            }
                            seed = 27;
                            pos = pos + 1;
                            chunk = encoded.substring(pos, pos + key);
                            state = 0;
                            break;
                        }
                        flag = 0;
                        continue;
                    }
                    int limit = seed1;
                    char[] chars2 = chars1;
                    int idx = k;
                    while (true) {
                        char[] dest = chars2;
                        int idx2 = idx;
                        int mask = limit;
                        char src = chars2[idx];
                        int maskConst;
                        // The mask depends on the seed and on k modulo 7, so the constants repeat
                        // every seven characters; for example, k = 9 gives 9 % 7 = 2 and constant
                        // 98, and with seed 47 the mask is 47 ^ 98 = 77.
                        switch (k % 7) {
                            case 0: maskConst = 6;   break;
                            case 1: maskConst = 56;  break;
                            case 2: maskConst = 98;  break;
                            case 3: maskConst = 82;  break;  // 0x52
                            case 4: maskConst = 117; break;  // 0x75
                            case 5: maskConst = 117; break;  // 0x75
                            default:maskConst = 88;  break;  // 0x58
                        }
                        // The XOR is done in place on the char array copied from the chunk, so
                        // applying the same mask again would restore the input.
                        dest[idx2] = (char) (src ^ (mask ^ maskConst));
                        k = k + 1;
                        // seed1 is 47 or 27 here and never zero, so after each character control
                        // always returns to the completion check.
                        if (seed1 != 0) {
                            flag = 1;
                            break;
                        }
                        limit = seed1;
                        chars2 = chars1;
                        idx = seed1;
                    }
                }
            }
        }
    }

}
