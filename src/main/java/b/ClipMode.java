package b;

/** How a shape takes part in a clipped lookup (see {@link Entry}): it adds its inside, removes it, or keeps only what lies in it. */
public enum ClipMode {
    /** The inside of the shape is part of the result. */
    INCLUDE,
    /** The inside of the shape is taken out of the result. */
    EXCLUDE,
    /** Only what lies inside the shape stays in the result. */
    INTERSECT
}
