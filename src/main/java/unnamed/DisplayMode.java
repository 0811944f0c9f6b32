package unnamed;

/** How a notification view is shown. */
public enum DisplayMode {
    /** In the small popup that shows the newest notification. */
    HOVER,
    /** As an entry of the notification list. */
    LIST;
}
