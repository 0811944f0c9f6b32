/*
 * Writes the absolute path of the first dropped file into the dialog's path field, and refuses
 * drops that carry no file list. The field is read from the dialog at each drop.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.io.IOException;
import java.util.List;

/** Takes an image file dropped on the scan import dialog's path field: its path goes into the field. */
public class FileDropHandler extends DropTarget {

    private static final long serialVersionUID = 1L;

    /**
     * Not serialized with the drop target.
     */
    private final transient ScanImportDialog dialog;

    public FileDropHandler(ScanImportDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public synchronized void drop(DropTargetDropEvent event) {
        // Also refuses the drop while the dialog has no path field to fill.
        if (!event.isDataFlavorSupported(DataFlavor.javaFileListFlavor) || dialog.pathField == null) {
            event.rejectDrop();
            return;
        }
        event.acceptDrop(DnDConstants.ACTION_COPY);
        try {
            List<?> files = (List<?>) event.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
            // Only the first file counts; an empty list or a first element that is not a File
            // leaves the field as it was, yet the drop still completes as successful.
            if (!files.isEmpty() && files.get(0) instanceof File file) {
                dialog.pathField.setText(file.getAbsolutePath());
            }
            event.dropComplete(true);
        }
        catch (UnsupportedFlavorException | IOException e) {
            // A failed transfer is logged and reported as a failed drop, with the field unchanged.
            Log.logger.warn(Log.stackTrace(e));
            event.dropComplete(false);
        }
    }
}
