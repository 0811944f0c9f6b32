package unnamed;

/**
 * The kind of quantity a parameter holds, with the unit its values are given in when they
 * are plain numbers.
 */
public enum Unit {
    /** A plain number (ratio, factor). */
    SCALAR_GENERIC(ScalarUnit.ONE),
    /** A length, in metres. */
    LENGTH(LengthUnit.METRE);

    private final TypeInfo typeInfo;

    Unit(TypeInfo typeInfo) {
        this.typeInfo = typeInfo;
    }

    /** The unit in which the values of this kind are stored. */
    public TypeInfo getTypeInfo() {
        return typeInfo;
    }
}
