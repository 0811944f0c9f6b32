package unnamed;

/**
 * How a photo is shown: the background mode (options A/B/C), the unit of the measures, the
 * sizes of the site drawing (width, length, maximum distance, spacing, height, depth, scan
 * step, in metres) and the drawing style. {@link #getDefaults()} holds the values a new photo
 * starts with.
 */
public class DisplaySettings {

    private static final DisplaySettings DEFAULTS = new DisplaySettings();

    private boolean optionA = true;
    private boolean optionB;
    private boolean optionC;
    private int unitIndex;
    private float width = 0.5f;
    private float length = 5f;
    private float maxDistance = 20f;
    private float spacing = 1f;
    private float scale = 1f;
    private float height = 1.6f;
    private float depth = 0.05f;
    private float step = 2f;
    private String style;
    private int styleFlags;

    /** Settings with the default values. */
    public DisplaySettings() {
    }

    /** A copy of the given settings. */
    public DisplaySettings(DisplaySettings other) {
        optionA = other.optionA;
        optionB = other.optionB;
        optionC = other.optionC;
        unitIndex = other.unitIndex;
        width = other.width;
        length = other.length;
        maxDistance = other.maxDistance;
        spacing = other.spacing;
        scale = other.scale;
        height = other.height;
        depth = other.depth;
        step = other.step;
        style = other.style;
        styleFlags = other.styleFlags;
    }

    /** The values a new photo starts with. */
    public static DisplaySettings getDefaults() {
        return DEFAULTS;
    }

    /** The smallest width the width slider offers, in centimetres. */
    public static int minSliderValue() {
        return 1;
    }

    /** The largest width the width slider offers, in centimetres. */
    public static int maxSliderValue() {
        return 200;
    }

    public boolean isOptionA() {
        return optionA;
    }

    public void setOptionA(boolean optionA) {
        this.optionA = optionA;
    }

    public boolean isOptionB() {
        return optionB;
    }

    public void setOptionB(boolean optionB) {
        this.optionB = optionB;
    }

    public void setOptionC(boolean optionC) {
        this.optionC = optionC;
    }

    /** The index of the unit the measures are shown in. */
    public int getUnitIndex() {
        return unitIndex;
    }

    public void setUnitIndex(int unitIndex) {
        this.unitIndex = unitIndex;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getLength() {
        return length;
    }

    public void setLength(float length) {
        this.length = length;
    }

    public float getMaxDistance() {
        return maxDistance;
    }

    public void setMaxDistance(float maxDistance) {
        this.maxDistance = maxDistance;
    }

    public float getSpacing() {
        return spacing;
    }

    public void setSpacing(float spacing) {
        this.spacing = spacing;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getDepth() {
        return depth;
    }

    public void setDepth(float depth) {
        this.depth = depth;
    }

    public float getStep() {
        return step;
    }

    public void setStep(float step) {
        this.step = step;
    }

    /** The name of the drawing style, or null for the default style. */
    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setStyleFlags(int styleFlags) {
        this.styleFlags = styleFlags;
    }
}
