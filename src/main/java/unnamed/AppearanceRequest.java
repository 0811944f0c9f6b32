package unnamed;

import java.awt.Color;

/** What an item asks of {@link AppearanceFactory#buildAppearanceFor}: its colours, state and scene. */
public class AppearanceRequest {

    public boolean selected;
    public boolean hovered;
    public boolean snapped;
    public String colorName;
    public String defaultColor;
    public Color fallbackColor;
    public Selection selection;
    public boolean followColorScheme;
    /** The transparency to apply, or -1 for the appearance's own. */
    public float transparency = -1.0F;
}
