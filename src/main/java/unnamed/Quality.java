package unnamed;

/** The named presets of the secondary 3D effect; their values can be changed by the settings. */
public enum Quality implements SecondaryPreset {
    SMALL("Small", 5, 10, 10),
    MEDIUM("Medium", 10, 25, 25),
    POWERFUL("Powerful", 20, 50, 50);

    private final String label;
    private int count;
    private int spacing;
    private int length;

    Quality(String label, int count, int spacing, int length) {
        this.label = label;
        this.count = count;
        this.spacing = spacing;
        this.length = length;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public int getSpacing() {
        return spacing;
    }

    @Override
    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public int getLength() {
        return length;
    }

    @Override
    public void setLength(int length) {
        this.length = length;
    }

    /** The size of the elements of the preset (its length). */
    public int getSize() {
        return length;
    }

    public void setSize(int size) {
        this.length = size;
    }

    /** The spread factor of the preset (its spacing). */
    public int getFactor() {
        return spacing;
    }

    public void setFactor(int factor) {
        this.spacing = factor;
    }

    @Override
    public SecondaryPreset findMatch() {
        return this;
    }

    /** Whether the preset has the given values. */
    boolean matches(SecondaryPreset other) {
        return count == other.getCount() && spacing == other.getSpacing() && length == other.getLength();
    }

    @Override
    public String toString() {
        return Messages.get(label);
    }
}
