package unnamed;

/** What happened to a view of the main window (see {@link AppContext4#fireViewEvent}). */
public enum ViewEvent {
    /** A view came to the front to show its point of view. */
    SHOW_POV_WINDOW
}
