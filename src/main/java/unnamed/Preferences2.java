package unnamed;

import java.awt.Color;

/** The user's display preferences for the 3D scene. */
public final class Preferences2 {

    /** Whether selected items are drawn in the highlight colour. */
    public static boolean highlightEnabled = false;

    /** The colour of selected items when highlighting is on. */
    public static Color highlightColor = Color.ORANGE;

    private Preferences2() {
    }
}
