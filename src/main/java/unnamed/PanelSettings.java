package unnamed;

/** The unit system of the panels: the units in which they show and take lengths and angles. */
public class PanelSettings {

    private LengthUnit lengthUnit = LengthUnit.METRE;
    private AngleUnit angleUnit = AngleUnit.DEGREE;

    /** The unit of lengths. */
    public LengthUnit getLengthUnit() {
        return lengthUnit;
    }

    /** The unit of angles. */
    public AngleUnit getAngleUnit() {
        return angleUnit;
    }
}
