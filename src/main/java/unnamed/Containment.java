package unnamed;

/** How a shape lies with respect to a region: inside it, across its border, or outside. */
public enum Containment {
    INCLUDED, PARTIALLY, EXCLUDED
}
