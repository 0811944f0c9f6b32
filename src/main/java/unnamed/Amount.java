package unnamed;

/** The amount of a {@link Measure}: a number that can be written as the program writes amounts. */
public class Amount extends Number {

    private static final long serialVersionUID = 1L;

    /** The decimals written at most. */
    private static final int DECIMALS = 3;

    private final Number value;

    public Amount(Number value) {
        this.value = value;
    }

    /** The amount as text, with at most three decimals, in the locale of numbers and units. */
    public String format() {
        return NumberFormatter.format(value, DECIMALS, 0, UnitBus.getLocale());
    }

    @Override
    public int intValue() {
        return value.intValue();
    }

    @Override
    public long longValue() {
        return value.longValue();
    }

    @Override
    public float floatValue() {
        return value.floatValue();
    }

    @Override
    public double doubleValue() {
        return value.doubleValue();
    }

    @Override
    public String toString() {
        return format();
    }
}
