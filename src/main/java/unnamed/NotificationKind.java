package unnamed;

/** The kind of a notification shown in the notification list; see {@link NotificationType}. */
public interface NotificationKind {

    /** The kind's name. */
    String name();
}
