package unnamed;

/** The kinds of quantity a measure can have. */
public enum NotifyTopic {
    LENGTH, SURFACE, VOLUME, ANGLE, TIME, OTHER;

    /** The topic of the unit changes of this kind on the {@link UnitBus}. */
    public String getTopic() {
        return "unit." + name().toLowerCase(java.util.Locale.ROOT);
    }
}
