package unnamed;

/** Units of angle; the base unit is the radian. */
public enum AngleUnit implements TypeInfo {
    RADIAN("rad", 1.0),
    DEGREE("\u00b0", Math.PI / 180.0);

    private final String symbol;
    private final double factor;

    AngleUnit(String symbol, double factor) {
        this.symbol = symbol;
        this.factor = factor;
    }

    /** The unit in which the panels show angles (see {@link PanelSettings}). */
    public static AngleUnit getDefault() {
        return AppContext2.getPanelSettings().getAngleUnit();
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
