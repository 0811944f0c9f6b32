package unnamed;

/** Units of length; the base unit is the metre. */
public enum LengthUnit implements TypeInfo {
    CENTIMETER("cm", 0.01),
    DECIMETER("dm", 0.1),
    METRE("m", 1.0),
    INCH("in", 0.0254);

    private final String symbol;
    private final double factor;

    LengthUnit(String symbol, double factor) {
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
