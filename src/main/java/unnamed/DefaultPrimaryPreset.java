/*
 * Holds a custom primary effect preset as three mutable values (size, opacity, toggle) read and
 * written through the PrimaryPreset accessors. findMatch checks these values against the
 * PresetLevel constants, so settings that a named level accepts are reported as that level instead
 * of as custom.
 */
package unnamed;

/** A primary effect preset with the user's own values ("custom"). */
public class DefaultPrimaryPreset implements PrimaryPreset {

    private int size;
    private int opacity;
    private boolean toggle;

    /** The custom preset with the default values. */
    public DefaultPrimaryPreset() {
        this(EffectSettingsPanel.DEFAULT_SIZE, 100, false);
    }

    public DefaultPrimaryPreset(int size, int opacity, boolean toggle) {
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
        // Levels are tried in declaration order, so the earliest accepting level wins; when none
        // accepts, this custom preset itself is returned.
        for (PresetLevel level : PresetLevel.values()) {
            if (level.matches(this)) {
                return level;
            }
        }
        return this;
    }

    @Override
    public String toString() {
        return Messages.get("Custom");
    }
}
