/*
 * Named presets of the primary effect. Their size, opacity and toggle values are held in mutable
 * fields, so settings code can overwrite them through the PrimaryPreset setters; matches compares
 * a set of values with a preset.
 */
package unnamed;

/** The named presets of the primary 3D effect; their values can be changed by the settings. */
public enum PresetLevel implements PrimaryPreset {
    SMALL("Small", 10, 30, false),
    MEDIUM("Medium", 25, 60, true),
    POWERFUL("Powerful", 50, 100, true);

    private final String label;
    /**
     * These fields are not final. Each constant exists only once, so a setter call changes the
     * preset for every holder of that constant.
     */
    private int size;
    private int opacity;
    private boolean toggle;

    PresetLevel(String label, int size, int opacity, boolean toggle) {
        this.label = label;
        this.size = size;
        this.opacity = opacity;
        this.toggle = toggle;
    }

    @Override
    public int getSize() {
        return size;
    }

    @Override
    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public int getOpacity() {
        return opacity;
    }

    @Override
    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    @Override
    public boolean isToggleEnabled() {
        return toggle;
    }

    @Override
    public void setToggle(boolean enabled) {
        this.toggle = enabled;
    }

    @Override
    public PrimaryPreset findMatch() {
        // A named preset is its own match, so no lookup is needed.
        return this;
    }

    /** Whether the preset has the given values. */
    boolean matches(PrimaryPreset other) {
        // All three values must be equal. For example, size 25, opacity 60 and toggle on matches
        // MEDIUM while it keeps its starting values.
        return size == other.getSize() && opacity == other.getOpacity() && toggle == other.isToggleEnabled();
    }

    @Override
    public String toString() {
        return Messages.get(label);
    }
}
