package unnamed;

/**
 * Drives the map of the timeline: which booking it shows and where, the window that controls
 * the playback, and the panels that follow it.
 */
public interface ViewManager {

    /** The window that controls the playback. */
    IntervalFrame getWindow();

    /** Stops the playback and closes the map and the playback window. */
    void closeView();

    /** Makes the booking the one the map follows (null: none). */
    void setBooking(Booking booking);

    /**
     * Places a booking on the map at the given position.
     *
     * @param booking the booking
     * @param show whether the map is shown (opened if it is closed)
     * @param x the position's x
     * @param y the position's y
     * @param z the position's z
     */
    void placeBooking(Booking booking, boolean show, double x, double y, double z);

    /** Takes a booking off the map. */
    void detachBooking(Booking booking);

    /** Draws the panels that follow the map again. */
    void refreshPanels();

    /** Centres the map on the position. */
    void moveTo(double x, double y, double z);

    /** Whether the map shows a booking. */
    boolean isActive();
}
