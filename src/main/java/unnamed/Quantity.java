package unnamed;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Objects;

/**
 * An amount with its unit, e.g. 12 cm. It can be changed into another unit of the same kind
 * ({@link #to(TypeInfo)}) and rounded; as a {@link Number} it gives its amount.
 *
 * @param <U> the kind of unit (e.g. {@link LengthUnit})
 */
public class Quantity<U extends TypeInfo> extends Number {

    private static final long serialVersionUID = 1L;

    private final U unit;
    private final double amount;

    public Quantity(U unit, double amount) {
        this.unit = Objects.requireNonNull(unit);
        this.amount = amount;
    }

    public U getUnit() {
        return unit;
    }

    /** The amount, in {@link #getUnit()}. */
    public Double getAmount() {
        return amount;
    }

    /**
     * The same quantity in another unit of the same kind.
     *
     * @throws IllegalArgumentException if the units are of different kinds
     */
    public Quantity<U> to(U target) {
        if (target.getClass() != unit.getClass()) {
            throw new IllegalArgumentException(unit + " cannot be changed into " + target);
        }
        return new Quantity<>(target, amount * unit.getFactor() / target.getFactor());
    }

    /** This quantity with its amount rounded to the given number of decimals. */
    public Quantity<U> round(int decimals) {
        if (Double.isNaN(amount) || Double.isInfinite(amount)) {
            return this;
        }
        double rounded = BigDecimal.valueOf(amount).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
        return new Quantity<>(unit, rounded);
    }

    /**
     * A value as a number in the given unit: a quantity is changed into that unit, a number
     * is taken as it is, a text is read as a number.
     *
     * @return the number, or null if the value is none of these
     */
    public static Number toNumber(Object value, TypeInfo unit) {
        if (value instanceof Quantity<?> quantity) {
            if (unit == null || quantity.unit.getClass() != unit.getClass()) {
                return quantity.amount;
            }
            return quantity.amount * quantity.unit.getFactor() / unit.getFactor();
        }
        if (value instanceof Number number) {
            return number;
        }
        if (value instanceof String text && ColorParser.isNumber(text)) {
            return ColorParser.parseDouble(text);
        }
        return null;
    }

    /** Whether the quantity's unit is of the given kind (a length, an area, a volume, an angle, a time). */
    public boolean hasKind(NotifyTopic kind) {
        switch (kind) {
            case LENGTH:
                return unit instanceof LengthUnit;
            case SURFACE:
                return unit instanceof AreaUnit;
            case VOLUME:
                return unit instanceof VolumeUnit;
            case ANGLE:
                return unit instanceof AngleUnit;
            case TIME:
                return unit instanceof TimeUnit2;
            default:
                return !(unit instanceof LengthUnit || unit instanceof AreaUnit || unit instanceof VolumeUnit
                        || unit instanceof AngleUnit || unit instanceof TimeUnit2);
        }
    }

    /** The amount in another unit of the same kind (see {@link #to}). */
    public Number valueIn(U target) {
        return to(target).getAmount();
    }

    @Override
    public int intValue() {
        return (int) amount;
    }

    @Override
    public long longValue() {
        return (long) amount;
    }

    @Override
    public float floatValue() {
        return (float) amount;
    }

    @Override
    public double doubleValue() {
        return amount;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Quantity<?> q && q.unit == unit && Double.compare(q.amount, amount) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(unit, amount);
    }

    /** The amount in the current locale, followed by the unit's symbol. */
    @Override
    public String toString() {
        NumberFormat format = NumberFormat.getNumberInstance();
        format.setMaximumFractionDigits(6);
        String symbol = unit.getSymbol();
        return symbol.isEmpty() ? format.format(amount) : format.format(amount) + " " + symbol;
    }
}
