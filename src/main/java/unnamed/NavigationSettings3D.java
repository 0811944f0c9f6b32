package unnamed;

import input.MouseButtonBinding;

import java.util.List;

/**
 * The settings of walking through a 3D view as a person: the mouse buttons, the speeds of
 * rotation, zoom and walking, and the eye height. Kept in {@link NavigationPreferences}.
 */
public final class NavigationSettings3D {

    private static final String PREFIX = "human.";

    private static List<MouseButtonBinding> buttons;

    private NavigationSettings3D() {
    }

    /** The name of this way of navigating. */
    public static Messages getName() {
        return new Messages("Walk through (3D)");
    }

    /** The mouse buttons of the actions of this navigation. */
    public static synchronized List<MouseButtonBinding> getMouseButtons() {
        if (buttons == null) {
            buttons = List.of(binding(MouseOption.HUMAN_LOOK, "LEFT"), binding(MouseOption.HUMAN_WALK, "RIGHT"));
        }
        return buttons;
    }

    static MouseButtonBinding binding(String prefix, MouseOption option, String defaultButton) {
        String key = prefix + option.name();
        return new MouseButtonBinding(option, NavigationPreferences.get(key, defaultButton),
                b -> NavigationPreferences.put(key, b.getValue()));
    }

    private static MouseButtonBinding binding(MouseOption option, String defaultButton) {
        return binding(PREFIX, option, defaultButton);
    }

    /** The walking speed, in metres per step. */
    public static double getLinearSpeed() {
        return NavigationPreferences.getDouble(PREFIX + "linearSpeed", 1.0);
    }

    public static void setLinearSpeed(double speed) {
        NavigationPreferences.put(PREFIX + "linearSpeed", speed);
    }

    /** The height of the eyes above the ground, in metres. */
    public static double getHeight() {
        return NavigationPreferences.getDouble(PREFIX + "height", 1.7);
    }

    public static void setHeight(float height) {
        NavigationPreferences.put(PREFIX + "height", height);
    }

    /** The angle of one rotation step in degrees; negative turns the other way. */
    public static int getRotationStep() {
        return NavigationPreferences.getInt(PREFIX + "rotationStep", -5);
    }

    public static void setRotationStep(int step) {
        NavigationPreferences.put(PREFIX + "rotationStep", step);
    }

    public static int getZoomSpeed() {
        return NavigationPreferences.getInt(PREFIX + "zoomSpeed", 5);
    }

    public static void setZoomSpeed(int speed) {
        NavigationPreferences.put(PREFIX + "zoomSpeed", speed);
    }

    public static boolean isZoomInverted() {
        return NavigationPreferences.getBoolean(PREFIX + "zoomInverted", false);
    }

    public static void setZoomInverted(boolean inverted) {
        NavigationPreferences.put(PREFIX + "zoomInverted", inverted);
    }
}
