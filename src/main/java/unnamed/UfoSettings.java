package unnamed;

import input.MouseButtonBinding;

import java.util.List;

/**
 * The settings of flying around a model (turning it, panning and zooming): the mouse
 * buttons, the rotation mode and the speeds. Kept in {@link NavigationPreferences}.
 */
public final class UfoSettings {

    private static final String PREFIX = "ufo.";

    private static List<MouseButtonBinding> buttons;

    private UfoSettings() {
    }

    /** The name of this way of navigating. */
    public static Messages getName() {
        return new Messages("Fly around");
    }

    /** The mouse buttons of the actions of this navigation. */
    public static synchronized List<MouseButtonBinding> getMouseButtons() {
        if (buttons == null) {
            buttons = List.of(NavigationSettings3D.binding(PREFIX, MouseOption.UFO_ROTATE, "LEFT"),
                    NavigationSettings3D.binding(PREFIX, MouseOption.UFO_PAN, "MIDDLE"),
                    NavigationSettings3D.binding(PREFIX, MouseOption.UFO_ZOOM, "RIGHT"));
        }
        return buttons;
    }

    public static RotationMode getRotationMode() {
        String mode = NavigationPreferences.get(PREFIX + "rotationMode", RotationMode.SMOOTH.name());
        try {
            return RotationMode.valueOf(mode);
        } catch (IllegalArgumentException e) {
            return RotationMode.SMOOTH;
        }
    }

    public static void setRotationMode(RotationMode mode) {
        NavigationPreferences.put(PREFIX + "rotationMode", mode.name());
    }

    /** The angle of one rotation step in degrees; negative turns the other way. */
    public static int getRotationStep() {
        return NavigationPreferences.getInt(PREFIX + "rotationStep", 5);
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
