package unnamed;

import java.util.List;

/**
 * The tree table of the timeline window's tab of the project (its folders and sequences),
 * with the extended actions on links: attaching a link to the selected booking and detaching it.
 */
public class ExtendedActions extends TimelineTable {

    private static final long serialVersionUID = 1L;

    /** See {@link TimelineTable#TimelineTable} for the arguments. */
    public ExtendedActions(ProjectModel model, TreeTableModel treeModel, String[] columns, Placement settings,
            boolean sortable, int expandDepth, Placement filters, Placement modes, List<?> hidden,
            Placement widths) {
        super(model, treeModel, columns, settings, sortable, expandDepth, filters, modes, hidden, widths);
    }

    /**
     * Attaches a link to the booking selected in the timeline (and its object to the session's
     * scene).
     */
    public void attachLink(MainWindow2 window, LinkHelper link) {
        Session2 session = window.getController();
        if (link.getObject() != null) {
            session.addItem(link.getObject());
        }
        Booking booking = session.getSelected();
        if (booking != null && !booking.getNodes().contains(link)) {
            booking.getNodes().add(link);
            booking.refresh(link, false);
        }
        window.repaint();
    }

    /** Detaches a link from the booking selected in the timeline. */
    public void detachLink(MainWindow2 window, LinkHelper link) {
        Booking booking = window.getController().getSelected();
        if (booking != null && booking.getNodes().remove(link)) {
            booking.refresh(link, false);
        }
        window.repaint();
    }
}
