package unnamed;

import java.util.Locale;
import java.util.Objects;

/**
 * An amount of some number type with its unit, e.g. 12.5 cm.
 *
 * @param <N> the number type of the amount
 */
public class Measure<N extends Number> extends Number {

    private static final long serialVersionUID = 1L;

    private final TypeInfo unit;
    private final N amount;

    public Measure(TypeInfo unit, N amount) {
        this.unit = Objects.requireNonNull(unit);
        this.amount = Objects.requireNonNull(amount);
    }

    /** The amount, in {@link #getUnit()}. */
    public Amount getAmount() {
        return new Amount(amount);
    }

    public TypeInfo getUnit() {
        return unit;
    }

    /** The kind of quantity, from the kind of its unit. */
    public NotifyTopic getUnitType() {
        if (unit instanceof LengthUnit) {
            return NotifyTopic.LENGTH;
        }
        if (unit instanceof AreaUnit) {
            return NotifyTopic.SURFACE;
        }
        if (unit instanceof VolumeUnit) {
            return NotifyTopic.VOLUME;
        }
        if (unit instanceof AngleUnit) {
            return NotifyTopic.ANGLE;
        }
        if (unit instanceof TimeUnit2) {
            return NotifyTopic.TIME;
        }
        return NotifyTopic.OTHER;
    }

    /**
     * The same measure in another unit of the same kind.
     *
     * @throws IllegalArgumentException if the units are of different kinds
     */
    public Measure<Double> to(TypeInfo target) {
        if (target.getClass() != unit.getClass()) {
            throw new IllegalArgumentException(unit + " cannot be changed into " + target);
        }
        return new Measure<>(target, amount.doubleValue() * unit.getFactor() / target.getFactor());
    }

    /** The amount with at most {@code precision} decimals, then the unit's symbol. */
    public String format(int precision, Locale locale) {
        String number = NumberFormatter.format(amount, precision, 0, locale);
        return unit.getSymbol().isEmpty() ? number : number + " " + unit.getSymbol();
    }

    @Override
    public int intValue() {
        return amount.intValue();
    }

    @Override
    public long longValue() {
        return amount.longValue();
    }

    @Override
    public float floatValue() {
        return amount.floatValue();
    }

    @Override
    public double doubleValue() {
        return amount.doubleValue();
    }

    @Override
    public String toString() {
        return format(6, Locale.ROOT);
    }
}
