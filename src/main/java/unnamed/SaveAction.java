/*
 * Lets the user pick a target file, starting in the active kernel set's directory with the set's
 * file name plus ".txt" suggested, then writes the owner frame's report log there as UTF-8 text.
 * The action stops if the tool bar's controller has no owner frame or the dialog is cancelled, and
 * a write failure is logged and shown in an error dialog.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Saves the report of the last check of items to a text file the user chooses (one line per
 * entry: subject, a tab, text), from the tool bar of the item view.
 */
public class SaveAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private final transient MainToolBar toolBar;

    public SaveAction(MainToolBar toolBar, String label) {
        super(label);
        this.toolBar = toolBar;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Without an owner frame there is neither a parent for the dialogs nor a report log to
        // write.
        MainFrame frame = toolBar.controller.getOwner();
        if (frame == null) {
            return;
        }
        KernelSet set = AppRegistry.getActiveKernelSet();
        // When the set has no directory, null is passed as the starting folder.
        LicenseFileChooser chooser = new LicenseFileChooser(set.getDirectory() == null ? null : set.getDirectory().toFile());
        chooser.setDialogTitle(Messages.get("report.save"));
        chooser.setDialogType(JFileChooser.SAVE_DIALOG);
        chooser.setSelectedFile(new File(set.getFileName() + ".txt"));
        if (chooser.showSaveDialog(frame) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        List<String> lines = new ArrayList<>();
        for (String[] entry : frame.reportLog.getEntries()) {
            // Only the first two fields of each entry are written, so any further fields are
            // dropped.
            lines.add(entry[0] + "\t" + entry[1]);
        }
        try {
            // With default options, Files.write creates the file or truncates an existing one, and
            // an empty log gives an empty file.
            Files.write(chooser.getSelectedFile().toPath(), lines, StandardCharsets.UTF_8);
        }
        catch (IOException ex) {
            Log.logger.error(Log.stackTrace(ex));
            // The message shows the chosen file, then the exception's message on a second line.
            JOptionPane.showMessageDialog(frame, chooser.getSelectedFile() + "\n" + ex.getMessage(),
                    Messages.get("report.save"), JOptionPane.ERROR_MESSAGE);
        }
    }
}
