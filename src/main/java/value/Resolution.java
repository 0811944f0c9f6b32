package value;

/** The sizes a panoramic picture is made in (twice as wide as high). */
public enum Resolution {
    _2K(2048),
    _4K(4096),
    _8K(8192);

    private final int width;

    Resolution(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return width / 2;
    }

    /** The name the user sees, e.g. {@code 8K}. */
    public String getLabel() {
        return name().substring(1);
    }

    /** The labels of all sizes, in order. */
    public static String[] labels() {
        Resolution[] values = values();
        String[] labels = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            labels[i] = values[i].getLabel();
        }
        return labels;
    }
}
