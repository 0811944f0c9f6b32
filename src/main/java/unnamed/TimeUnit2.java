package unnamed;

/**
 * The time units offered by the timeline's forms (durations, wait times, repeat intervals),
 * smallest first. Each unit knows its length in milliseconds.
 */
public enum TimeUnit2 implements TypeInfo {
    MILLISECONDS(1L),
    SECONDS(1000L),
    MINUTES(60L * 1000L),
    HOURS(60L * 60L * 1000L),
    DAY(24L * 60L * 60L * 1000L);

    private final long millis;

    TimeUnit2(long millis) {
        this.millis = millis;
    }

    /** The symbol written after an amount of this unit. */
    @Override
    public String getSymbol() {
        switch (this) {
            case MILLISECONDS:
                return "ms";
            case SECONDS:
                return "s";
            case MINUTES:
                return "min";
            case HOURS:
                return "h";
            default:
                return "d";
        }
    }

    /** The length of one unit in seconds, the base unit of time. */
    @Override
    public double getFactor() {
        return millis / 1000.0;
    }

    /** The length of one unit in milliseconds. */
    public long toMillis() {
        return millis;
    }

    /**
     * Converts an amount of the given unit to milliseconds.
     *
     * @param amount the amount, in {@code unit}
     * @param unit the unit of the amount
     * @return the same time span in milliseconds
     */
    public static double convert(double amount, TimeUnit2 unit) {
        return amount * unit.millis;
    }

    /**
     * The length of an amount of the given unit, in milliseconds (the same as
     * {@link #convert(double, TimeUnit2)}).
     */
    public static double lengthOf(double amount, TimeUnit2 unit) {
        return convert(amount, unit);
    }
}
