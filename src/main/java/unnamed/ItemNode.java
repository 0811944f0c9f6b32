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

    public void setNodeKind(NodeKind nodeKind) {
        this.nodeKind = nodeKind;
    }

    /** The settings of the step's booking entries. */
    public ItemConfig getConfig() {
        return config;
    }

    /** The booking entries of the step. */
    public List<EntryRecord> getRecords() {
        return records;
    }
}
