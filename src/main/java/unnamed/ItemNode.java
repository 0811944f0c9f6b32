package unnamed;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A step of a sequence ({@link TreeNode}): a link of the sequence to an object, numbered in the
 * sequence, with the reservations of its time.
 */
public class ItemNode extends LinkHelper implements PageNode {

    private String number = "";
    private final List<Reservation> reservations = new ArrayList<>();
    private final List<BookingRecord> bookingRecords = new ArrayList<>();
    private NodeKind nodeKind;
    private final ItemConfig config = new ItemConfig();
    private final List<EntryRecord> records = new ArrayList<>();
    private StepAction action = StepAction.MOVE;
    private boolean visible = true;

    /** A new step of the sequence (not yet added to it). */
    public ItemNode(TreeNode sequence) {
        super(sequence);
    }

    /** The name of the step: its label. */
    @Override
    public String getName() {
        return getLabel();
    }

    /** The sequence the step belongs to. */
    public Booking getNode() {
        return getTreeNode();
    }

    /** The number of the step in its sequence. */
    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number == null ? "" : number;
    }

    /** The reservations of the step's time. */
    public List<Reservation> getReservations() {
        return reservations;
    }

    /** When the step's sequence starts (a new calendar; now for a step without sequence). */
    public Calendar getCalendar() {
        return getTreeNode() != null ? getTreeNode().getCalendar() : Calendar.getInstance();
    }

    /** The records of the step's bookings. */
    public List<BookingRecord> getBookingRecords() {
        return bookingRecords;
    }

    /** The kind of node the step is, or null. */
    public NodeKind getNodeKind() {
        return nodeKind;
    }

    /** The settings of the step's booking entries. */
    public ItemConfig getConfig() {
        return config;
    }

    /** The booking entries of the step. */
    public List<EntryRecord> getRecords() {
        return records;
    }

    /** What the step does with its object. */
    public StepAction getAction() {
        return action;
    }

    public void setAction(StepAction action) {
        this.action = action == null ? StepAction.MOVE : action;
    }

    /** The step's timing: its duration, and whether its object shows meanwhile. */
    public StepTiming getTiming() {
        return new StepTiming(getDuration(), visible);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** Where the step starts, in display coordinates, as the step table writes it. */
    public String getCoordinates() {
        geometry.Vector3 at = CoordinateConverter.toDisplay(getPositionMatrix().m03, getPositionMatrix().m13,
                getPositionMatrix().m23);
        return DialogFactory.format(at.x) + "; " + DialogFactory.format(at.y) + "; " + DialogFactory.format(at.z);
    }

    /** How far the step starts from its sequence's origin, as the step table writes it. */
    public String getDolly() {
        Booking sequence = getTreeNode();
        double dx = getPositionMatrix().m03 - (sequence == null ? 0 : sequence.getPositionMatrix().m03);
        double dy = getPositionMatrix().m13 - (sequence == null ? 0 : sequence.getPositionMatrix().m13);
        double dz = getPositionMatrix().m23 - (sequence == null ? 0 : sequence.getPositionMatrix().m23);
        return DialogFactory.format(Math.sqrt(dx * dx + dy * dy + dz * dz));
    }

    /** The name of the step's object, or null when it has none. */
    public String getTarget() {
        return getObject() == null ? null : getObject().getName();
    }

    /**
     * Keeps the step where it stands relative to its sequence after the sequence moved: the
     * step's start moves by the change of the sequence's origin since the step was last placed.
     */
    public void updateTransform() {
        Booking sequence = getTreeNode();
        if (sequence == null) {
            return;
        }
        org.jogamp.vecmath.Matrix4f origin = sequence.getPositionMatrix();
        if (placedOrigin != null) {
            getPositionMatrix().m03 += origin.m03 - placedOrigin.m03;
            getPositionMatrix().m13 += origin.m13 - placedOrigin.m13;
            getPositionMatrix().m23 += origin.m23 - placedOrigin.m23;
        }
        placedOrigin = new org.jogamp.vecmath.Matrix4f(origin);
    }

    /** The sequence's origin when the step was last placed (null: not yet). */
    private org.jogamp.vecmath.Matrix4f placedOrigin;
}
