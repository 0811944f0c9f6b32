package unnamed;

import geometry.Transform;
import geometry.Vector3;

/**
 * Moves or turns the item that the manipulator holds by steps (the nudge panels): an edit is
 * begun with the kind of transform, each step moves along an axis or turns about it, and the
 * edit is committed at the end. The axes are those of the held item.
 */
public class ParameterEditor {

    private TransformKind kind = TransformKind.DEFAULT;
    private Object target;

    /** The axes of the held item (those of the world when none is held). */
    public Measurements getMeasurements() {
        ManipulatorManager manipulator = ManipulatorManager.getInstance();
        FileOptions held = manipulator == null ? null : manipulator.getHeld();
        return held == null ? new Measurements() : new Measurements(held.getTransform());
    }

    /**
     * Begins an edit.
     *
     * @param session the session the edit is made in
     * @param kind    whether the steps move or turn
     * @param target  what the tool acts on (the tool's target), or null
     */
    public void begin(Session session, TransformKind kind, Object target) {
        this.kind = kind == null ? TransformKind.DEFAULT : kind;
        this.target = target;
    }

    /**
     * One step: moves the held item along the direction by the amount (metres), or turns it
     * about the direction by the amount (radians).
     */
    public void move(Session session, Vector3 direction, double amount, ManipulatorManager manipulator) {
        FileOptions held = manipulator == null ? null : manipulator.getHeld();
        if (held == null || held.isReadOnly() || direction == null || direction.length() == 0) {
            return;
        }
        Vector3 axis = new Vector3(direction);
        axis.normalize();
        Transform step = new Transform();
        step.setIdentity();
        switch (kind) {
            case TRANSLATE -> {
                axis.scale(amount);
                step.setTranslation(axis);
            }
            case ROTATE -> step.setRotation(new org.jogamp.vecmath.AxisAngle4d(axis, amount));
            default -> {
                return;
            }
        }
        held.applyTransform(step, null, false, false);
    }

    /** Ends an edit: with {@code notify} the views are told that the items changed. */
    public static void commit(Session session, Selection selection, boolean notify) {
        if (notify) {
            Session.getInstance().refresh();
        }
    }
}
