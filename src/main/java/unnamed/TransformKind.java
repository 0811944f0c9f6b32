package unnamed;

/** What a transform tool does to the selection: nothing yet, move it, or turn it. */
public enum TransformKind {
    /** No transform: the tool only selects. */
    DEFAULT,
    /** Moves the selection. */
    TRANSLATE,
    /** Turns the selection. */
    ROTATE
}
