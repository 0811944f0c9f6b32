package unnamed;

import input.MouseButtonBinding;

import java.util.List;

/** The mouse buttons of scrolling through a flat (2D) view. Kept in {@link NavigationPreferences}. */
public final class ScrollSettings {

    private static final String PREFIX = "scroll.";

    private static List<MouseButtonBinding> buttons;

    private ScrollSettings() {
    }

    /** The name of this way of navigating. */
    public static Messages getName() {
        return new Messages("Scroll (2D)");
    }

    /** The mouse buttons of the actions of this navigation. */
    public static synchronized List<MouseButtonBinding> getMouseButtons() {
        if (buttons == null) {
            buttons = List.of(NavigationSettings3D.binding(PREFIX, MouseOption.SCROLL_PAN, "LEFT"),
                    NavigationSettings3D.binding(PREFIX, MouseOption.SCROLL_ZOOM, "RIGHT"));
        }
        return buttons;
    }
}
