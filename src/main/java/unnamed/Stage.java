package unnamed;

/** The step of the scan processing that a status report is about. */
public enum Stage {
    DETECT,
    PROPAG,
    TEXTURING
}
