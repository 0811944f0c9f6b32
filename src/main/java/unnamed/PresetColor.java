package unnamed;

import java.awt.Color;

import org.jogamp.vecmath.Color3f;

/** The preset colours of the 3D scene, as AWT colours and as Java3D colour vectors. */
public enum PresetColor {
    COLOR_WHITE(Color.WHITE),
    COLOR_RED(Color.RED),
    COLOR_GREEN(Color.GREEN),
    COLOR_DARK_GREEN(new Color(0, 128, 0)),
    COLOR_BLUE(Color.BLUE),
    COLOR_YELLOW(Color.YELLOW),
    COLOR_LIGHT_GRAY(Color.LIGHT_GRAY),
    COLOR_DARK_GRAY(Color.DARK_GRAY),
    COLOR_BLACK(Color.BLACK);

    private final Color color;

    PresetColor(Color color) {
        this.color = color;
    }

    public Color getColor() {
        return color;
    }

    /** A new colour vector of the colour. */
    public Color3f getVector() {
        return new Color3f(color.getRGBColorComponents(null));
    }
}
