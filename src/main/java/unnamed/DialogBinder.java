package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * Lets the user drop files on a component of a dialog: the dialog is handed the dropped files.
 */
public class DialogBinder extends TransferHandler {

    private static final long serialVersionUID = 1L;

    /** Takes the dropped files. */
    public interface FilesHandler {
        void filesDropped(File[] files);
    }

    /** Takes the path of the first dropped file. */
    public interface PathHandler {
        void pathDropped(String path);
    }

    private final FilesHandler handler;

    /** Binds the component: the files dropped on it go to the handler. */
    public DialogBinder(final JComponent component, final FilesHandler handler) {
        this.handler = handler;
        component.setTransferHandler(this);
    }

    /** Binds the component: the path of the first file dropped on it goes to the handler. */
    public DialogBinder(final JComponent component, final PathHandler handler) {
        this(component, (FilesHandler) files -> {
            if (files.length > 0) {
                handler.pathDropped(files[0].getAbsolutePath());
            }
        });
    }

    @Override
    public boolean canImport(final TransferSupport support) {
        return support.isDrop() && support.isDataFlavorSupported(DataFlavor.javaFileListFlavor);
    }

    @Override
    public boolean importData(final TransferSupport support) {
        if (!canImport(support)) {
            return false;
        }
        try {
            final List<?> files = (List<?>) support.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
            handler.filesDropped(files.stream().filter(File.class::isInstance).map(File.class::cast)
                    .toArray(File[]::new));
            return true;
        } catch (UnsupportedFlavorException | IOException e) {
            Log.logger.warn("Cannot read the dropped files: " + e.getMessage());
            return false;
        }
    }
}
