package unnamed;

/** The unit of plain numbers (ratios, factors, counts), which have no dimension. */
public enum ScalarUnit implements TypeInfo {
    ONE;

    @Override
    public String getSymbol() {
        return "";
    }

    @Override
    public double getFactor() {
        return 1.0;
    }
}
