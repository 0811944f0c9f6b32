/*
 * Holds a custom secondary effect preset as three mutable values (count, spacing, length) read and
 * written through the SecondaryPreset accessors. findMatch checks these values against the Quality
 * constants, so settings that a named quality accepts are reported as that quality instead of as
 * custom.
 */
package unnamed;

/** A secondary effect preset with the user's own values ("custom"). */
public class DefaultSecondaryPreset implements SecondaryPreset {

    private int count;
    private int spacing;
    private int length;

    /** The custom preset with the default values. */
    public DefaultSecondaryPreset() {
        this(EffectSettingsPanel.DEFAULT_COUNT, EffectSettingsPanel.DEFAULT_SPACING, EffectSettingsPanel.DEFAULT_LENGTH);
    }

    public DefaultSecondaryPreset(int count, int spacing, int length) {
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

    @Override
    public SecondaryPreset findMatch() {
        // Qualities are tried in declaration order, so the earliest accepting one wins; when none
        // accepts, this custom preset itself is returned.
        for (Quality quality : Quality.values()) {
            if (quality.matches(this)) {
                return quality;
            }
        }
        return this;
    }

    @Override
    public String toString() {
        return Messages.get("Custom");
    }
}
