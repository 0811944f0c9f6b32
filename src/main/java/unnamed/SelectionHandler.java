package unnamed;

/** Selects the timeline's bookings and links, in the timeline and in the program's selection. */
public class SelectionHandler {

    /** Selects a link: its object in the views, its booking in the timeline. */
    public void selectLink(MainWindow2 window, LinkHelper link) {
        if (link.getObject() != null) {
            Session.getInstance().select(link.getObject());
        }
        selectBooking(window, link.getTreeNode());
    }

    /** Selects a booking in the timeline and shows it. */
    public void selectBooking(MainWindow2 window, Booking booking) {
        window.getController().setSelected(booking);
        if (booking != null && !booking.getBounds().isEmpty()) {
            window.getClockPanel().scrollRectToVisible(booking.getBounds());
        }
        window.repaint();
    }
}
