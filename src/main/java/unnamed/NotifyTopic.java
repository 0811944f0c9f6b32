package unnamed;

/** The kinds of quantity a measure can have. */
public enum NotifyTopic {
    LENGTH, SURFACE, VOLUME, ANGLE, TIME, OTHER
}
