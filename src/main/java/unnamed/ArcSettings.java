package unnamed;

/**
 * The settings of one arc-motion option as a check row of a form shows them (see
 * {@link FormUtil#readCheckRow} and {@link FormUtil#fillCheckRow}): whether the option is on,
 * whether its three values are given, and the values.
 */
public class ArcSettings {
    public String name;
    public boolean enabled;
    public boolean fieldsEnabled;
    public float valueOne;
    public float valueTwo;
    public float valueThree;

    /** Sets all of the option's settings at once. */
    public void set(String name, boolean enabled, boolean fieldsEnabled, float valueOne, float valueTwo,
            float valueThree) {
        this.name = name;
        this.enabled = enabled;
        this.fieldsEnabled = fieldsEnabled;
        this.valueOne = valueOne;
        this.valueTwo = valueTwo;
        this.valueThree = valueThree;
    }
}
