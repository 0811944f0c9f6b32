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

    /** The unit in which the panels show lengths (see {@link PanelSettings}). */
    public static LengthUnit getDefault() {
        return AppContext2.getPanelSettings().getLengthUnit();
    }

    @Override
    public String getSymbol() {
        return symbol;
    }

    @Override
    public double getFactor() {
        return factor;
    }

    /**
     * The number a user typed in a length field: a decimal number (with a dot or a comma),
     * optionally followed by the symbol of a unit, in which case it is changed into metres.
     *
     * @return the number, or null if the text is not one
     */
    public static Double parse(String text) {
        if (text == null) {
            return null;
        }
        String value = text.trim().replace(',', '.');
        double unitFactor = 1.0;
        for (LengthUnit unit : values()) {
            if (value.endsWith(unit.symbol) && value.length() > unit.symbol.length()
                    && !Character.isLetter(value.charAt(value.length() - unit.symbol.length() - 1))) {
                unitFactor = unit.factor;
                value = value.substring(0, value.length() - unit.symbol.length()).trim();
                break;
            }
        }
        try {
            return Double.parseDouble(value) * unitFactor;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
