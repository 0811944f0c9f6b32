package unnamed;

/** The drawing properties of a drawable item that its property sheet shows. */
public enum DrawingProperty {
    /** Its colour. */
    COLOR,
    /** Whether it is drawn at all. */
    DRAWN,
    /** Whether it is drawn in the map. */
    DRAWN_IN_MAP,
    /** Whether it is drawn in the 3D views. */
    DRAWN_IN_3D,
    /** Its transparency, in percent. */
    TRANSPARENCY
}
