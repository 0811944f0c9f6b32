package unnamed;

import java.io.File;
import java.io.FileOutputStream;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Actions on folder nodes: opening the editor or viewer, exporting and deleting.
 */
public class ActionHelpers {
    public static void openEditor(MainWindow2 source, FolderNode folder) {
        ProjectModel controller = source.getController();
        if (controller.findReferences(folder, true, true).size() > 0) {
            new JOptionPane().showMessageDialog(
                    source,
                    strings[3],
                    strings[14],
                    JOptionPane.INFORMATION_MESSAGE
            );
        } else {
            RouteEditorFrame editor = new RouteEditorFrame(controller, folder);
            editor.setVisible(true);
            editor.pack();
        }
    }

    public static void openViewer(ProjectModel controller, FolderNode folder) {
        Flags viewer = new Flags(controller, folder);
        viewer.setVisible(true);
        viewer.pack();
    }

    public static void deleteDocument(ProjectModel controller, FolderNode folder) {
        controller.removeNode(folder, true);
    }

    public static void exportDocument(MainWindow2 source, FolderNode selected) {
        final FileChooser fc = new FileChooser();
        fc.setDialogTitle(Messages.format(strings[2], new Object[0]));
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fc.setAcceptAllFileFilterUsed(false);
        fc.addChoosableFileFilter(MainWindow2.tertiaryFileFilter);
        fc.setFileFilter(MainWindow2.tertiaryFileFilter);
        fc.setSelectedFile(new File(selected.getName()).getAbsoluteFile());
        final int returnVal = fc.showDialog(
                source,
                Messages.format(strings[0], new Object[0])
        );
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            String exportFile = fc.getSelectedFile().getAbsolutePath() + strings[12];
            try{
                try(final FileOutputStream opt = new FileOutputStream(exportFile)) {
                    selected.export(new ExportSink2(opt), strings[7], strings[15], null, false, null);
                    System.out.println(strings[8]);
                }
            } catch(Exception ex) {
                Log.logger.error(strings[10] + Log.formatException(ex));
            }
            fc.setVisible(true);
        }
    }

    public static void confirmDelete(MainWindow2 source, FolderNode folder) {
        ProjectModel controller = source.getController();
        if (controller.findReferences(folder, true,false).size() > 0) {
            new JOptionPane().showMessageDialog(
                    source,
                    strings[13],
                    strings[6],
                    JOptionPane.INFORMATION_MESSAGE
            );
        } else {
            if (JOptionPane.showConfirmDialog(
                    source,
                    strings[5],
                    strings[11],
                    JOptionPane.YES_NO_OPTION
            ) == JOptionPane.YES_OPTION) {
                if (controller.findReferences(folder, false,false).size() > 0) {
                    String children = folder.getName();
                    if (JOptionPane.showConfirmDialog(
                            source,
                            strings[4] + children + strings[9],
                            strings[1],
                            JOptionPane.YES_NO_OPTION
                    ) == JOptionPane.YES_OPTION) {
                        controller.deleteFolder(folder);
                    }
                } else {
                    controller.deleteFolder(folder);
                }
            }
        }
    }
    private static final String[] strings;

    // Decodes the string table: two blobs of length-prefixed parts, each XOR-ed with its own key.
    static {
        String[] decoded = new String[16];
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        char partLength = '\u001b';
        int pos = -1;
        int key = 82;
        boolean secondBlob = false;
        while (true) {
            pos++;
            char[] chars = blob.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 18;
                        break;
                    case 1:
                        mask = 39;
                        break;
                    case 2:
                        mask = 102;
                        break;
                    case 3:
                        mask = 49;
                        break;
                    case 4:
                        mask = 60;
                        break;
                    case 5:
                        mask = 48;
                        break;
                    default:
                        mask = 62;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += partLength;
            if (pos < blobLength) {
                partLength = blob.charAt(pos);
                continue;
            }
            if (secondBlob) {
                break;
            }
            blob = "";
            blobLength = "".length();
            partLength = '\u000b';
            pos = -1;
            key = 102;
            secondBlob = true;
        }
        strings = decoded;
    }
}
