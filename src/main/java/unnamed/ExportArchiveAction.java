/*
 * Lets the user pick a file in a chooser limited to MainWindow2's tertiary filter, then writes an
 * archive there through the owner's controller, with a notice shown before and after. Titles,
 * messages, the appended suffix and the export arguments all come from STRINGS, which the static
 * initializer fills once, when the class loads. Failures are logged rather than thrown. The owner
 * window is made visible again after any approved dialog.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.io.FileOutputStream;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

/**
 * An action that, when invoked, asks the user to choose a destination file and exports an archive to it
 *
 */
class ExportArchiveAction extends AbstractAction {

    /**
     * Nine entries, filled in order by the static block; actionPerformed reads indices 0 to 8.
     */
    private static final String[] STRINGS;
    /**
     * Supplies the controller that performs the export, and is shown again afterwards.
     */
    final MainWindow2 owner;
    /**
     * Parent component for the file chooser dialog.
     */
    private final MainWindow2 parent;

    ExportArchiveAction(MainWindow2 owner, String label, MainWindow2 parent) {
        super(label);
        this.owner = owner;
        this.parent = parent;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Session2.getChecks();
        FileChooser fc = new FileChooser();
        fc.setDialogTitle(Messages.get(STRINGS[0], new Object[0]));
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        // With the accept-all filter removed, the tertiary filter is the only choice offered.
        fc.setAcceptAllFileFilterUsed(false);
        fc.addChoosableFileFilter(MainWindow2.tertiaryFileFilter);
        fc.setFileFilter(MainWindow2.tertiaryFileFilter);
        // Cancelling or closing the dialog skips the export entirely, including the final
        // setVisible call.
        if (fc.showDialog(this.parent, Messages.get(STRINGS[1], new Object[0])) == JFileChooser.APPROVE_OPTION)  {
            // The suffix is appended to whatever path was chosen, whether or not it already ends
            // with it.
            String filename = fc.getSelectedFile().getAbsolutePath() + STRINGS[5];
            // try-with-resources closes the stream whether the export returns normally or throws.
            try (FileOutputStream fos = new FileOutputStream(filename)) {
                ExportSink2 s = new ExportSink2(fos);
                FilterDialog dialog = FilterDialog.getInstance();
                // This notice is displayed before the export call; the second one only after it
                // returns without an exception.
                dialog.display(dialog.createNotice(STRINGS[4]));
                this.owner.controller.exportArchive(s, STRINGS[6], STRINGS[3], null, false, null, null);
                Log.logger.info(STRINGS[2]);
                FilterDialog doneDialog = FilterDialog.getInstance();
                doneDialog.display(doneDialog.createNotice(STRINGS[7]));
            }  catch (Exception exce)  {
                Log.logger.error(STRINGS[8] + Log.describe(exce));
            }
            this.owner.setVisible(true);
        }
    }

    static {
        // Holds at most nine strings; a tenth chunk would overflow this array.
        String[] decoded = new String[9];
        int count = 0;
        String source = "";
        int sourceLength = ""
                .length();
        // Length of the first chunk; each later chunk's length is read from the character just
        // after the previous chunk.
        char chunkLength = '"';
        int offset = -1;
        nextChunk:
        while (true) {
            int key = 87;
            offset++;
            // With offset 0 and length 34, the chunk spans characters 0 to 33, and the next length
            // is read from character 34.
            String chunk = source.substring(offset, offset + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                char[] chars = chunk.toCharArray();
                int end = chars.length;
                int index = 0;
                int currentKey = key;
                int checkEnd;
                if (end <= 1) {
                    checkEnd = 0;
                } else {
                    checkEnd = 1;
                }
                while (true) {
                    if (checkEnd != 0) {
                        if (end <= index) {
                            String value = new String(chars).intern();
                            // In mode 0, running out of source publishes decoded to STRINGS and
                            // leaves the outer loop; in the default mode it switches to the second
                            // source instead.
                            switch (currentMode) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < sourceLength) {
                                        chunkLength = source.charAt(offset);
                                        break;
                                    }
                                    STRINGS = decoded;
                                    break nextChunk;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < sourceLength) {
                                        chunkLength = source.charAt(offset);
                                        continue nextChunk;
                                    }
                                    // The second source is read with key 102, a first length of 16
                                    // and mode 0.
                                    source = "";
                                    sourceLength = ""
                                            .length();
                                    chunkLength = '\u0010';
                                    offset = -1;
                                    break;
                            }
                            key = 102;
                            offset++;
                            chunk = source.substring(offset, offset + chunkLength);
                            mode = 0;
                            break;
                        }
                        checkEnd = 0;
                        continue;
                    }
                    int xorKey = currentKey;
                    int position = index;
                    while (true) {
                        char current = chars[position];
                        int mask;
                        // The mask repeats every seven characters, so positions 0 and 7 both use
                        // 79; with key 87, position 0 becomes the character XOR 24 (87 ^ 79).
                        switch (index % 7) {
                            case 0:
                                mask = 79;
                                break;
                            case 1:
                                mask = 13;
                                break;
                            case 2:
                                mask = 77;
                                break;
                            case 3:
                                mask = 91;
                                break;
                            case 4:
                                mask = 7;
                                break;
                            case 5:
                                mask = 117;
                                break;
                            default:
                                mask = 87;
                                break;
                        }
                        chars[position] = (char) (current ^ (xorKey ^ mask));
                        index++;
                        // The key is never zero here, so exactly one character is changed per pass
                        // before the end check.
                        if (currentKey != 0) {
                            checkEnd = 1;
                            break;
                        }
                        xorKey = currentKey;
                        position = currentKey;
                    }
                }
            }
        }
    }
}
