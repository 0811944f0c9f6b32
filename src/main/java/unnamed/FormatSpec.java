package unnamed;

/** How lengths are shown: in which unit and with how many decimals. */
public class FormatSpec {

    private final LengthUnit unit;
    private final int decimals;

    public FormatSpec(LengthUnit unit, int decimals) {
        this.unit = unit;
        this.decimals = decimals;
    }

    public LengthUnit getUnit() {
        return unit;
    }

    public int getDecimals() {
        return decimals;
    }

    /** A length in metres, in this format's unit and rounded to its decimals. */
    public double toDisplay(double metres) {
        double scale = Math.pow(10, decimals);
        return Math.round(metres / unit.getFactor() * scale) / scale;
    }
}
