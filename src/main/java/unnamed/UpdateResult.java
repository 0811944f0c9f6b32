package unnamed;

/** How a change the user asked for went: made, failed, or left undone (the user said no). */
public enum UpdateResult {
    SUCCESS,
    FAIL,
    SKIP
}
