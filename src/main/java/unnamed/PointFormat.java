package unnamed;

/** The text and scan formats point clouds are imported from. */
public enum PointFormat {
    /** A point count on the first line, then one point a line: x y z [intensity] [r g b]. */
    PTS("pts"),
    /** One point a line: x y z [r g b]. */
    XYZ("xyz"),
    /** ASTM E57 scans (found, not read: there is no E57 reader in the build). */
    E57("e57");

    private final String suffix;

    PointFormat(String suffix) {
        this.suffix = suffix;
    }

    /** The files of this format (by their suffix). */
    public LogTag getFileType() {
        return new LogTag("." + suffix);
    }

    /** The format of files of a type, or null. */
    public static PointFormat of(LogTag type) {
        if (type == null) {
            return null;
        }
        for (PointFormat format : values()) {
            if (format.getFileType().getSuffix().equalsIgnoreCase(type.getSuffix())) {
                return format;
            }
        }
        return null;
    }
}
