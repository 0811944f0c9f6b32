/*
 * Accepts a drop only when it carries a file list, then hands each regular file in it to the owner
 * dialog's addFile, and reports the drop as completed only when the list could be read.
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

/** Attaches the files dropped on a {@link MediaViewerDialog} to its document. */
class DropHandler extends DropTarget {

    private static final long serialVersionUID = 1L;

    final MediaViewerDialog owner;

    DropHandler(MediaViewerDialog owner) {
        this.owner = owner;
    }

    @Override
    public synchronized void drop(DropTargetDropEvent event) {
        if (!event.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
            event.rejectDrop();
            return;
        }
        // The drop must be accepted before its transfer data is read.
        event.acceptDrop(DnDConstants.ACTION_COPY);
        boolean done = false;
        try {
            @SuppressWarnings("unchecked")
            List<File> files = (List<File>) event.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
            for (File file : files) {
                // Folders and other entries that are not regular files are skipped.
                if (file.isFile()) {
                    owner.addFile(file);
                }
            }
            done = true;
        } catch (UnsupportedFlavorException | IOException e) {
            Log.logger.error(Log.stackTrace(e));
        }
        // Here done is still false when reading the list failed, so the drop is reported as
        // failed.
        event.dropComplete(done);
    }
}
