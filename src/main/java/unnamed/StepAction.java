package unnamed;

/** What a step of a sequence does with its object. */
public enum StepAction {
    /** The object moves to the step's position. */
    MOVE,
    /** The object is set at the step's position at once. */
    SET;

    /** The action as the step table writes it. */
    public String getLabel() {
        return Messages.get("step." + name().toLowerCase());
    }
}
