package unnamed;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import geometry.Matrix;

/**
 * A slot of the timeline: a named time span that holds links ({@link LinkHelper}) to objects of
 * the scene and dated entries ({@link EntryModel}). The timeline grid lays each booking out as a
 * bar (its bounds); the map places it at its position matrix.
 */
public class Booking implements NodeEvent, Node2 {

    /** {@link #getMode()}: no entry is selected. */
    public static final int MODE_NONE = 0;
    /** {@link #getMode()}: an entry is selected ({@link #getSelection()}). */
    public static final int MODE_ENTRY = 1;

    private final String id;
    private String name;
    private long start;
    private long end;
    private final List<LinkHelper> nodes = new ArrayList<>();
    private final List<EntryModel> entries = new ArrayList<>();
    private EntryModel selection;
    private boolean marked;
    private final Matrix positionMatrix = new Matrix();
    private final Rectangle bounds = new Rectangle();

    /**
     * @param id the id of the booking, unique in its session
     * @param name its name
     * @param start the start of its span, in milliseconds since the epoch
     */
    public Booking(String id, String name, long start) {
        this.id = id;
        this.name = name == null ? "" : name;
        this.start = start;
        this.end = start;
        positionMatrix.setIdentity();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name == null ? "" : name;
    }

    /** The start of the span, in milliseconds since the epoch. */
    public long getStart() {
        return start;
    }

    /** The end of the span, in milliseconds since the epoch. */
    public long getEnd() {
        return end;
    }

    public void setSpan(long start, long end) {
        this.start = start;
        this.end = Math.max(start, end);
    }

    /** The start of the span as a calendar (a new one). */
    public Calendar getCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(start);
        return calendar;
    }

    /** The links held by the booking. */
    public List<LinkHelper> getNodes() {
        return nodes;
    }

    /** The dated entries of the booking. */
    public List<EntryModel> getEntries() {
        return entries;
    }

    /** {@link #MODE_ENTRY} when an entry is selected, else {@link #MODE_NONE}. */
    public int getMode() {
        return selection == null ? MODE_NONE : MODE_ENTRY;
    }

    /** The selected entry, or null. */
    public Object getSelection() {
        return selection;
    }

    /** Selects an entry of the booking (null: none). */
    public void select(EntryModel entry) {
        this.selection = entry;
    }

    /** Stores an entry: adds it when it is new; the span grows to cover it. */
    public void save(EntryModel entry) {
        if (!entries.contains(entry)) {
            entries.add(entry);
        }
        long entryStart = entry.getStart().getTimeInMillis();
        long entryEnd = entry.getEnd().getTimeInMillis();
        if (entries.size() == 1 && end == start) {
            setSpan(entryStart, entryEnd);
        } else {
            setSpan(Math.min(start, entryStart), Math.max(end, entryEnd));
        }
        select(entry);
    }

    public boolean isMarked() {
        return marked;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    /** Where the booking is placed in the map. */
    public Matrix getPositionMatrix() {
        return positionMatrix;
    }

    /** The bar of the booking in the timeline grid, as laid out last. */
    public Rectangle getBounds() {
        return bounds;
    }

    /**
     * Brings the booking up to date after a change: the span grows to cover its links' time.
     *
     * @param cause what changed, or null
     * @param deep whether the links are brought up to date too
     */
    public void refresh(Object cause, boolean deep) {
        long total = 0;
        for (LinkHelper node : nodes) {
            if (deep) {
                node.refresh();
            }
            total += Math.max(0L, node.getDuration());
        }
        if (total > 0 && start + total > end) {
            end = start + total;
        }
    }

    /** A node changed: when it is one of this booking's links, the booking is brought up to date. */
    @Override
    public void onNodeChanged(NodeEvent event) {
        if (event != this && event instanceof LinkHelper link && nodes.contains(link)) {
            refresh(event, false);
        }
    }

    @Override
    public String toString() {
        return name;
    }
}
