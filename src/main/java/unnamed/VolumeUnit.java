package unnamed;

/** Units of volume; the base unit is the cubic metre. */
public enum VolumeUnit implements TypeInfo {
    LITRE("l", 1.0e-3),
    METRE3("m\u00b3", 1.0),
    /** The unit the scene items compute their volumes in (the cubic metre). */
    PIVOT("m\u00b3", 1.0);

    private final String symbol;
    private final double factor;

    VolumeUnit(String symbol, double factor) {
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
