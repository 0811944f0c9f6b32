package textstyle;

/**
 * Where a shape or a label is held when it is placed or resized: the point that stays where it is.
 * {@link #STANDARD} is the shape's own default (a label's lower left corner).
 */
public enum Anchor {
    STANDARD,
    CENTER,
    MIN_CORNER,
    MAX_CORNER
}
