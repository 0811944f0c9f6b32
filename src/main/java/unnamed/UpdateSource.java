package unnamed;

/** Where a change of an effect value comes from, which decides what else must follow it. */
public enum UpdateSource {
    /** The user moved a slider or ticked a box. */
    SpinnerUpdate,
    /** The user chose a preset. */
    ComboUpdate,
    /** The program loaded the values into the panel. */
    GUIUpdate
}
