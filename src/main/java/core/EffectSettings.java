package core;

import java.awt.Color;

/**
 * The effect settings of one {@link DemoMode}: which effect is applied (none, patch, flattened
 * HQ patch, augment), its strength, the threshold and ratio that choose the image areas it
 * applies to, its two colours, and the noise-reduction values (scale, contrast, level and
 * brightness offset).
 */
public class EffectSettings {

    /** Effect: none. */
    public static final byte MODE_DISABLED = 0;
    /** Effect: a patch laid over the images. */
    public static final byte MODE_PATCH = 1;
    /** Effect: the patch flattened into high-quality images. */
    public static final byte MODE_HQ = 2;
    /** Effect: augmented images. */
    public static final byte MODE_AUGMENT = 3;

    private final DemoMode demoMode;
    private byte mode;
    private byte strength;
    private float threshold;
    private float ratio;
    private Color primaryColor;
    private Color secondaryColor;
    private float offset;
    private float scale;
    private float contrast;
    private byte level;

    /** The default settings of the given demo mode. */
    public EffectSettings(DemoMode demoMode) {
        this.demoMode = demoMode;
        this.mode = demoMode.getEffectMode();
        this.strength = 32;
        this.threshold = 10f;
        this.ratio = 0.5f;
        this.primaryColor = Color.WHITE;
        this.secondaryColor = Color.BLACK;
        this.offset = 0f;
        this.scale = 1f;
        this.contrast = 1f;
        this.level = 1;
    }

    /** A copy of the given settings. */
    public EffectSettings(EffectSettings other) {
        this.demoMode = other.demoMode;
        this.mode = other.mode;
        this.strength = other.strength;
        this.threshold = other.threshold;
        this.ratio = other.ratio;
        this.primaryColor = other.primaryColor;
        this.secondaryColor = other.secondaryColor;
        this.offset = other.offset;
        this.scale = other.scale;
        this.contrast = other.contrast;
        this.level = other.level;
    }

    /** The demo mode these settings belong to. */
    public DemoMode getDemoMode() {
        return demoMode;
    }

    /** The effect: {@link #MODE_DISABLED}, {@link #MODE_PATCH}, {@link #MODE_HQ} or {@link #MODE_AUGMENT}. */
    public byte getMode() {
        return mode;
    }

    public void setMode(byte mode) {
        this.mode = mode;
    }

    /** The strength, 1 to 128 (kept in a byte without sign). */
    public int getStrength() {
        return strength & 0xFF;
    }

    public void setStrength(byte strength) {
        this.strength = strength;
    }

    /** The gradient difference (percent, 0 to 100) above which an area takes the effect. */
    public float getThreshold() {
        return threshold;
    }

    public void setThreshold(float threshold) {
        this.threshold = threshold;
    }

    /** The share of deviation (0 to 1) that a patched area may have. */
    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public Color getPrimaryColor() {
        return primaryColor;
    }

    public void setPrimaryColor(Color primaryColor) {
        this.primaryColor = primaryColor;
    }

    public Color getSecondaryColor() {
        return secondaryColor;
    }

    public void setSecondaryColor(Color secondaryColor) {
        this.secondaryColor = secondaryColor;
    }

    /** The brightness offset of the noise reduction, -1 to 1. */
    public float getOffset() {
        return offset;
    }

    public void setOffset(float offset) {
        this.offset = offset;
    }

    /** The scale factor of the noise reduction. */
    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /** The contrast factor of the noise reduction. */
    public float getContrast() {
        return contrast;
    }

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }

    /** The level of the noise reduction, 1 or 2. */
    public byte getLevel() {
        return level;
    }

    public void setLevel(byte level) {
        this.level = level;
    }
}
