package unnamed;

/**
 * An image file format the program writes: its name for {@link javax.imageio.ImageIO} and the
 * extension of its files.
 */
public enum ImageFormat {

    PNG("png"),
    JPG("jpg");

    private final String formatName;

    ImageFormat(String formatName) {
        this.formatName = formatName;
    }

    /**
     * The format of that name (its constant's name or its format name, in any case), e.g. the
     * action command of a format button.
     *
     * @return the format, or null if none has that name
     */
    public static ImageFormat forName(String name) {
        for (ImageFormat format : values()) {
            if (format.name().equalsIgnoreCase(name) || format.formatName.equalsIgnoreCase(name)) {
                return format;
            }
        }
        return null;
    }

    /** The format name that {@link javax.imageio.ImageIO#write} takes. */
    public String getFormatName() {
        return formatName;
    }

    /** The file extension with its dot, e.g. {@code ".png"}. */
    public String getExtension() {
        return "." + formatName;
    }

    /** The name of a file of this format with that base name: with the extension, or the base name alone. */
    public String fileName(String baseName, boolean withExtension) {
        return withExtension ? baseName + getExtension() : baseName;
    }
}
