package unnamed;

/**
 * A unit of measure (metre, centimetre, ...): its symbol and its size in the base unit of
 * its kind. The units of one kind are the constants of one enum (e.g. {@link LengthUnit}).
 */
public interface TypeInfo {

    /** The symbol written after an amount, e.g. {@code cm}; empty for plain numbers. */
    String getSymbol();

    /** The size of this unit in the base unit of its kind (the metre for lengths). */
    double getFactor();

    /** The unit's name (the name of its enum constant). */
    String name();
}
