package unnamed;

import java.awt.Rectangle;
import java.io.FileOutputStream;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * The actions of the timeline's context menus on bookings (slots of the timeline) and their
 * links: open, edit, select, copy, move, export, remove.
 */
public final class NodeActions {

    private NodeActions() {
    }

    // --- nodes and links ---------------------------------------------------------------------

    /** Selects the node in the program's selection and, for a booking, in the timeline. */
    public static void selectNode(MainWindow2 window, Node2 node) {
        Session.getInstance().select(node);
        if (node instanceof Booking booking) {
            window.getController().setSelected(booking);
        }
        window.repaint();
    }

    /** Opens the link's object (a document or a layer group) in the application. */
    public static void openLink(MainWindow2 window, LinkHelper link) {
        if (link.getObject() != null) {
            MainWindow2.handleEvent(link.getObject());
        }
    }

    /** Edits a link: a step in its configuration panel, any other link's object in the transform dialog. */
    public static void editLink(MainWindow2 window, LinkHelper link) {
        if (link instanceof ItemNode step) {
            ConfigurationPanel panel = new ConfigurationPanel(step.getName(), window, step);
            panel.pack();
            panel.setVisible(true);
        } else if (link.getObject() instanceof FileOptions item) {
            TransformDialog.open(item);
        }
    }

    /** Removes the link from its booking. */
    public static void removeLink(MainWindow2 window, LinkHelper link) {
        Booking booking = link.getTreeNode();
        if (booking instanceof TreeNode sequence && link instanceof ItemNode step) {
            sequence.removeStep(step);
        } else if (booking != null) {
            booking.getNodes().remove(link);
        }
        window.repaint();
    }

    /** Adds a copy of the link to its booking. */
    public static void copyLink(MainWindow2 window, LinkHelper link) {
        Booking booking = link.getTreeNode();
        if (booking == null) {
            return;
        }
        LinkHelper copy = booking instanceof TreeNode sequence ? new ItemNode(sequence) : new LinkHelper(booking);
        copy.write(link.getDuration(), link.getLabel(), link.getFolder(), link.getObject(), null,
                new geometry.Transform(link.getPositionMatrix()), link.getChildren());
        if (booking instanceof TreeNode sequence && copy instanceof ItemNode step) {
            sequence.addSteps(List.of(step));
        } else {
            booking.getNodes().add(copy);
        }
        window.repaint();
    }

    /** Shows the link's object in the views and selects it. */
    public static void showLinkedObject(MainWindow2 window, LinkHelper link) {
        if (link.getObject() instanceof Bone bone) {
            bone.setFlags(true, bone.isExpanded());
            bone.updateLayout();
        }
        if (link.getObject() != null) {
            Session.getInstance().select(link.getObject());
        }
    }

    /** Hides the link's object in the views. */
    public static void hideLinkedObject(MainWindow2 window, LinkHelper link) {
        if (link.getObject() instanceof Bone bone) {
            bone.setFlags(false, bone.isExpanded());
            bone.updateLayout();
        } else if (link.getObject() instanceof FileOptions item) {
            item.setSelected(false);
            App2 app = App2.current();
            if (app != null) {
                app.refresh();
            }
        }
    }

    /** Shows the link's booking in the timeline. */
    public static void revealLink(MainWindow2 window, LinkHelper link) {
        window.getSelectionHandler().selectBooking(window, link.getTreeNode());
    }

    // --- bookings --------------------------------------------------------------------------------

    /** Opens a booking on the map, at its position. */
    public static void openBooking(MainWindow2 window, Booking booking) {
        IntervalController map = window.getMapController();
        map.setBooking(booking);
        map.placeBooking(booking, true, booking.getPositionMatrix().m03, booking.getPositionMatrix().m13,
                booking.getPositionMatrix().m23);
    }

    /** Edits a booking: a sequence in the sequence editor, any other booking's entry in the entry frame. */
    public static void editBooking(MainWindow2 window, Booking booking) {
        if (booking instanceof TreeNode sequence) {
            SequenceEditorPanel editor = new SequenceEditorPanel(sequence.getName(), Workspace.getInstance(), sequence);
            editor.setVisible(true);
        } else {
            new MainFrame2(window.getController(), booking);
        }
    }

    /** Adds a copy of the booking (its span and name) to the timeline. */
    public static void duplicateBooking(MainWindow2 window, Booking booking) {
        Session2 session = window.getController();
        Booking copy = new Booking(booking.getId() + "-" + (session.getBookings().size() + 1), booking.getName(),
                booking.getStart());
        copy.setSpan(booking.getStart(), booking.getEnd());
        copy.getPositionMatrix().set(booking.getPositionMatrix());
        session.addBooking(copy);
        relayout(window);
    }

    /** Moves the booking so that it starts at the clock's time. */
    public static void moveBooking(MainWindow2 window, Booking booking) {
        long start = window.getController().getCalendar().getTimeInMillis();
        booking.setSpan(start, start + (booking.getEnd() - booking.getStart()));
        relayout(window);
    }

    /** Brings the booking up to date with its links. */
    public static void syncBooking(Session2 session, Booking booking) {
        booking.refresh(null, true);
    }

    /** Exports the booking's links into an archive the user chooses. */
    public static void exportBooking(MainWindow2 window, Booking booking) {
        FileChooser chooser = new FileChooser();
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        chooser.addChoosableFileFilter(MainWindow2.tertiaryFileFilter);
        chooser.setFileFilter(MainWindow2.tertiaryFileFilter);
        if (chooser.showSaveDialog(window) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        List<ExportPart> parts = new java.util.ArrayList<>();
        ExportPart slot = new ExportPart("booking", booking.getId(), booking.getName());
        slot.setSpan(booking.getStart(), booking.getEnd());
        parts.add(slot);
        int index = 0;
        for (LinkHelper link : booking.getNodes()) {
            ExportPart stored = new ExportPart("link", booking.getId() + "/" + (++index), link.getLabel());
            stored.setParentId(booking.getId());
            stored.setValue("duration", Long.toString(link.getDuration()));
            stored.setValue("object", link.getObject() == null ? null : link.getObject().getName());
            parts.add(stored);
        }
        try (FileOutputStream out = new FileOutputStream(chooser.getSelectedFile())) {
            ExportSink2 sink = new ExportSink2(out);
            sink.putParts(booking.getName(), parts);
            sink.finish();
        } catch (Exception failed) {
            Log.logger.error(Log.stackTraceOf(failed));
            JOptionPane.showMessageDialog(window, "The archive could not be written: " + failed.getMessage(),
                    "Export", JOptionPane.ERROR_MESSAGE);
        }
    }

    /** Removes the booking from the timeline. */
    public static void removeBooking(MainWindow2 window, Booking booking) {
        window.getController().removeBooking(booking);
        relayout(window);
    }

    /** Marks or unmarks the booking. */
    public static void setBookingMarked(MainWindow2 window, Booking booking, boolean marked) {
        booking.setMarked(marked);
        window.repaint();
    }

    private static void relayout(MainWindow2 window) {
        window.getController().layoutGrid(GridPanel.firstColumn, GridPanel.lastColumn, GridPanel.firstRow,
                GridPanel.lastRow, GridPanel.columnWidth, GridPanel.rowHeight);
        Rectangle shown = window.getClockPanel().getVisibleRect();
        window.getClockPanel().revalidate();
        window.getClockPanel().scrollRectToVisible(shown);
        window.repaint();
    }
}
