package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * A scene object made of segments ({@link Segment}), as the segment editor
 * ({@link RowEditorDialog}) edits it: the segments in order, the first ones custom, the columns
 * its segment table shows, and whether it may and did change.
 */
public class SegmentedEntity implements Entity {

    private final List<Segment> segments = new ArrayList<>();
    private final Set<Columns> tableOptions = EnumSet.allOf(Columns.class);
    private boolean editable = true;
    private boolean modified;
    private int userDefinedCount;

    /** The segments, in order (not to be changed through this list). */
    public List<Segment> getSegments() {
        return Collections.unmodifiableList(segments);
    }

    public int getSegmentCount() {
        return segments.size();
    }

    public Segment getSegment(int index) {
        return segments.get(index);
    }

    public void setSegment(int index, Segment segment) {
        segments.set(index, segment);
        modified = true;
    }

    /** Adds a segment at the end. */
    public void addSegment(Segment segment) {
        segments.add(segment);
        modified = true;
    }

    public void removeSegment(int index) {
        segments.remove(index);
        modified = true;
    }

    /**
     * Whether the segment at that place may be changed or removed: the object must allow changes
     * and the segment must be custom; a place without segment is disabled.
     */
    public ItemState getSegmentState(int index) {
        if (index < 0 || index >= segments.size()) {
            return ItemState.DISABLED;
        }
        return editable && segments.get(index).isCustom() ? ItemState.ENABLED : ItemState.READ_ONLY;
    }

    /** Whether the user may change the object's segments. */
    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setUserDefinedCount(int count) {
        this.userDefinedCount = count;
    }

    /** The columns the object's segment table shows. */
    public Set<Columns> getTableOptions() {
        return EnumSet.copyOf(tableOptions);
    }

    /**
     * Sets the columns the object's segment table shows.
     *
     * @param modifies whether the change counts as a change of the object (see {@link #isModified()})
     */
    public void setTableOptions(Set<Columns> options, boolean modifies) {
        tableOptions.clear();
        tableOptions.addAll(options);
        if (modifies) {
            modified = true;
        }
    }

    /** Whether the object changed since it was last saved. */
    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }
}
