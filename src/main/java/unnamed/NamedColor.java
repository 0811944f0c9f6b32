package unnamed;

import java.awt.Color;

/** A colour with a name, as one entry of a {@link ColorPalette}. */
public class NamedColor {

    private final String name;
    private final Color color;

    public NamedColor(String name, Color color) {
        this.name = name;
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public Color getColor() {
        return color;
    }

    /** The colour (the value of this name/value pair). */
    public Color getValue() {
        return color;
    }

    @Override
    public String toString() {
        return name + "=" + color;
    }
}
