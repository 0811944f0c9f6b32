package unnamed;

/** How much the machine can draw: the views leave out what a low level cannot afford. */
public enum PerformanceLevel {
    VERY_LOW,
    LOW,
    MEDIUM,
    HIGH;

    /** Whether the given level is within this one (not above it). */
    public boolean allows(PerformanceLevel level) {
        return level != null && level.ordinal() <= ordinal();
    }
}
