/*
 * Lists the mouse navigation options, each paired with the kind of value it takes and the text of
 * its label; the label goes through Messages each time it is asked for, and MouseButtonSection
 * finds an option's row by comparing constants.
 */
package unnamed;

/** The options of the mouse navigation that the preferences can set. */
public enum MouseOption {
    MOUSE_ROTATION_IN_PANEL_MODE(AxisPosition.ENUMERATION, "Smooth rotation"),
    MOUSE_ROTATION_DIRECTION_SPEED(AxisPosition.INTEGER, "Rotation speed"),
    MOUSE_ZOOM_CONTROL_INVERT(AxisPosition.BOOLEAN, "Invert zoom"),
    MOUSE_ZOOM_SPEED(AxisPosition.INTEGER, "Zoom speed"),
    MOUSE_ZOOM_CONTROL_INVERT_IN_3D(AxisPosition.BOOLEAN, "Invert zoom in 3D"),
    MOUSE_ROTATION_DIRECTION_SPEED_IN_3D(AxisPosition.INTEGER, "Rotation speed in 3D"),
    MOUSE_ZOOM_SPEED_IN_3D(AxisPosition.INTEGER, "Zoom speed in 3D"),
    LINEAR_SPEED_3D(AxisPosition.SCALE, "Walking speed in 3D"),
    HEIGHT_HUMAN_METERS(AxisPosition.SCALE, "Eye height (m)"),
    /**
     * Bindings keep their button under a prefix plus the constant's name (e.g.
     * "human.HUMAN_LOOK"), so renaming a constant loses the saved button.
     */
    HUMAN_LOOK(AxisPosition.MOUSE_BUTTON, "Look around"),
    HUMAN_WALK(AxisPosition.MOUSE_BUTTON, "Walk"),
    UFO_ROTATE(AxisPosition.MOUSE_BUTTON, "Rotate"),
    UFO_PAN(AxisPosition.MOUSE_BUTTON, "Pan"),
    UFO_ZOOM(AxisPosition.MOUSE_BUTTON, "Zoom"),
    SCROLL_PAN(AxisPosition.MOUSE_BUTTON, "Scroll"),
    SCROLL_ZOOM(AxisPosition.MOUSE_BUTTON, "Zoom");

    private final AxisPosition type;
    private final String label;

    MouseOption(AxisPosition type, String label) {
        this.type = type;
        this.label = label;
    }

    /** The kind of value of the option. */
    public AxisPosition getType() {
        return type;
    }

    /** The option's name as shown to the user. */
    public String getLabel() {
        // The stored label is passed to Messages.get on every call, not once when the constant is
        // made.
        return Messages.get(label);
    }
}
