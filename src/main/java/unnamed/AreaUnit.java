package unnamed;

/** Units of area; the base unit is the square metre. */
public enum AreaUnit implements TypeInfo {
    CENTIMETRE2("cm\u00b2", 1.0e-4),
    METRE2("m\u00b2", 1.0),
    /** The unit the scene items compute their areas in (the square metre). */
    PIVOT("m\u00b2", 1.0);

    private final String symbol;
    private final double factor;

    AreaUnit(String symbol, double factor) {
        this.symbol = symbol;
        this.factor = factor;
    }

    @Override
    public String getSymbol() {
        return symbol;
    }

    @Override
    public double getFactor() {
        return factor;
    }
}
