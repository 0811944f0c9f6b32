package unnamed;

import java.awt.event.ActionEvent;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

/**
 * An action that, when invoked, asks the user to choose a destination file and writes the export parts to it
 *
 */
class ExportStateAction extends AbstractAction {

    private static final String[] STRINGS;
    final MainWindow2 owner;
    private final MainWindow2 parent;

    ExportStateAction(MainWindow2 owner, String label, MainWindow2 parent) {
        super(label);
        this.owner = owner;
        this.parent = parent;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        FileChooser fc = new FileChooser();
        fc.setDialogTitle(Messages.get(STRINGS[3], new Object[0]));
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fc.setAcceptAllFileFilterUsed(false);
        fc.addChoosableFileFilter(MainWindow2.quinaryFileFilter);
        fc.addChoosableFileFilter(MainWindow2.senaryFileFilter);
        fc.setFileFilter(MainWindow2.quinaryFileFilter);
        Checks[] checks = Session2.getChecks();
        if (fc.showDialog(this.parent, Messages.get(STRINGS[6], new Object[0])) == JFileChooser.APPROVE_OPTION)  {
            String filename = fc.getSelectedFile().getAbsolutePath() + (fc.getFileFilter().getDescription().equals(STRINGS[1]) ? STRINGS[4] : STRINGS[5]);
            try (FileOutputStream fos = new FileOutputStream(filename)) {
                DataOutputStream s = new DataOutputStream(fos);
                DialogFactory.writeHeader(s);
                Iterator<?> parts = this.owner.controller.getModel().getParts().iterator();
                // without session checks the first part is written before hasNext is consulted
                boolean checkNext = checks != null;
                while (true) {
                    if (checkNext) {
                        if (!parts.hasNext()) {
                            break;
                        }
                        checkNext = false;
                    } else {
                        ((ExportPart) parts.next()).write(s);
                        checkNext = true;
                    }
                }
                s.flush();
                s.close();
                FilterDialog dialog = FilterDialog.getInstance();
                dialog.display(dialog.createNotice(STRINGS[2]));
            }  catch (Exception exce)  {
                Log.logger.error(STRINGS[0] + Log.describe(exce));
            }
            this.owner.setVisible(true);
        }
    }

    static {
        String[] decoded = new String[7];
        int count = 0;
        String source = "";
        int sourceLength = ""
                .length();
        char chunkLength = '\u001e';
        int offset = -1;
        nextChunk:
        while (true) {
            int key = 27;
            offset++;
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
                                    source = "";
                                    sourceLength = ""
                                            .length();
                                    chunkLength = '\u0003';
                                    offset = -1;
                                    break;
                            }
                            key = 69;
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
                        switch (index % 7) {
                            case 0:
                                mask = 89;
                                break;
                            case 1:
                                mask = 63;
                                break;
                            case 2:
                                mask = 18;
                                break;
                            case 3:
                                mask = 102;
                                break;
                            case 4:
                                mask = 6;
                                break;
                            case 5:
                                mask = 16;
                                break;
                            default:
                                mask = 94;
                                break;
                        }
                        chars[position] = (char) (current ^ (xorKey ^ mask));
                        index++;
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
