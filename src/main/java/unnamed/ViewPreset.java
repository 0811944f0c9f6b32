package unnamed;

/** Directions a view of items can be turned to at once (see {@link ItemView#setPreset}). */
public enum ViewPreset {
    /** Seen from above, east to the right and north up (the compass of a plan: E, S, O, N). */
    ESON
}
