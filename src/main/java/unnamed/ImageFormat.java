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

    /** The format name that {@link javax.imageio.ImageIO#write} takes. */
    public String getFormatName() {
        return formatName;
    }

    /** The file extension with its dot, e.g. {@code ".png"}. */
    public String getExtension() {
        return "." + formatName;
    }
}
