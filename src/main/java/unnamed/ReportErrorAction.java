/*
 * Builds one fixed error message once, at class initialization, and writes it to the shared logger
 * each time the action fires; the owner panel and the event are not used.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** An action that, when invoked, logs an error. */
class ReportErrorAction extends AbstractAction {

    final DrawingPropertyPanels owner;

    /**
     * Set only by the static initializer below, so every firing logs the same text.
     */
    private static final String MESSAGE;

    ReportErrorAction(DrawingPropertyPanels owner, String label) {
        super(label);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Log.logger.error(MESSAGE);
    }

    static {
        // Each character is replaced by itself XOR (key ^ mask), with the mask chosen by its
        // position modulo 7; for position 0 that is 87 ^ 48 = 103, and positions 3 and 4 share
        // mask 20, giving 67.
        char[] chars = ""
                .toCharArray();
        int end = chars.length;
        int index = 0;
        int key = 87;
        int checkEnd;
        if (end <= 1) {
            checkEnd = 0;
        } else {
            checkEnd = 1;
        }
        // checkEnd switches the loop between transforming the character at index and testing
        // whether index has reached the array length; an array of at most one character starts
        // with the transform.
        while (true) {
            if (checkEnd == 0) {
                int xorKey = key;
                int position = index;
                while (true) {
                    char current = chars[position];
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 48;
                            break;
                        case 1:
                            mask = 54;
                            break;
                        case 2:
                            mask = 52;
                            break;
                        case 3:
                            mask = 20;
                            break;
                        case 4:
                            mask = 20;
                            break;
                        case 5:
                            mask = 43;
                            break;
                        default:
                            mask = 22;
                            break;
                    }
                    chars[position] = (char) (current ^ (xorKey ^ mask));
                    index++;
                    // The key is nonzero, so each pass of the inner loop handles exactly one
                    // character.
                    if (key != 0) {
                        break;
                    }
                    xorKey = key;
                    position = key;
                }
                checkEnd = 1;
                continue;
            }
            if (end <= index) {
                // Interned, so the field holds the canonical String instance for this text.
                MESSAGE = new String(chars).intern();
                break;
            }
            checkEnd = 0;
        }
    }
}
