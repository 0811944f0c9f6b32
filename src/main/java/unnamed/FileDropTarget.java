package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.io.File;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JComponent;
import javax.swing.border.Border;

/**
 * Lets the user drop files on a component: while files are dragged over it the component shows
 * a border that invites the drop, and the dropped files go to a handler.
 */
public class FileDropTarget {

    private final JComponent borderHolder;
    private final Border dragBorder;
    private final Consumer<File[]> handler;
    private Border normalBorder;

    /**
     * @param component the component to drop on
     * @param dragBorder the border shown while files are dragged over it, or null
     * @param recursive whether the components inside it take drops too
     * @param handler what to do with the dropped files
     */
    public FileDropTarget(Component component, Border dragBorder, boolean recursive, Consumer<File[]> handler) {
        this.borderHolder = component instanceof JComponent ? (JComponent) component : null;
        this.dragBorder = dragBorder;
        this.handler = handler;
        install(component, recursive);
    }

    private void install(Component component, boolean recursive) {
        new DropTarget(component, DnDConstants.ACTION_COPY, new Listener(), true);
        if (recursive && component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                install(child, true);
            }
        }
    }

    private void showDragBorder(boolean show) {
        if (borderHolder == null || dragBorder == null) {
            return;
        }
        if (show && borderHolder.getBorder() != dragBorder) {
            normalBorder = borderHolder.getBorder();
            borderHolder.setBorder(dragBorder);
        } else if (!show && borderHolder.getBorder() == dragBorder) {
            borderHolder.setBorder(normalBorder);
        }
    }

    private final class Listener extends DropTargetAdapter {

        @Override
        public void dragEnter(DropTargetDragEvent e) {
            if (e.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                e.acceptDrag(DnDConstants.ACTION_COPY);
                showDragBorder(true);
            } else {
                e.rejectDrag();
            }
        }

        @Override
        public void dragExit(DropTargetEvent e) {
            showDragBorder(false);
        }

        @Override
        public void drop(DropTargetDropEvent e) {
            showDragBorder(false);
            if (!e.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                e.rejectDrop();
                return;
            }
            e.acceptDrop(DnDConstants.ACTION_COPY);
            try {
                List<?> files = (List<?>) e.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
                File[] dropped = files.stream().filter(File.class::isInstance).map(File.class::cast).toArray(File[]::new);
                e.dropComplete(true);
                if (handler != null && dropped.length > 0) {
                    handler.accept(dropped);
                }
            }
            catch (Exception ex) {
                Log.logger.error(Log.stackTrace(ex));
                e.dropComplete(false);
            }
        }
    }
}
