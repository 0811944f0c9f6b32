package unnamed;

/** The kinds of notification views in the notification list. */
public enum NotificationType implements NotificationKind {
    /** A message: title and text ({@link MessagePanel}). */
    MESSAGE,
    /** A message with a button that confirms an action ({@link MessageWithActionPanel}). */
    MESSAGEWITHACTION,
    /** A notification of a subscription, with details to expand ({@link ExpandablePanel}). */
    SUBSCRIPTIONNOTIFICATION;
}
