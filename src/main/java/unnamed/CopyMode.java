package unnamed;

/** How a file comes into the project's folder. */
public enum CopyMode {
    /** A copy of it is made; the file stays where it is. */
    COPY
}
