package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a segment table ({@link RowTable}): copies of an object's segments, edited here
 * until the editor saves them, one row per segment, the columns those of {@link Columns}. The
 * user may change every value of a custom segment but its number, and the position of the others.
 */
public class SegmentTableModel extends ColumnsTableModel<Segment> {

    private static final long serialVersionUID = 1L;

    private final SegmentedEntity entity;

    public SegmentTableModel(SegmentedEntity entity) {
        this.entity = entity;
    }

    /** Adds a row with a copy of the segment. */
    public void add(Segment segment) {
        rows.add(segment.copy());
        fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
    }

    public void removeRow(int row) {
        rows.remove(row);
        fireTableRowsDeleted(row, row);
    }

    /** The segment of the row, or null if there is no such row. */
    public Segment getSegment(int row) {
        return row >= 0 && row < rows.size() ? rows.get(row) : null;
    }

    /** The rows' segments, in order. */
    public List<Segment> getSegments() {
        return new ArrayList<>(rows);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        if (!entity.isEditable()) {
            return false;
        }
        switch (Columns.values()[column]) {
            case idColumn:
            case editModeColumn:
                return false;
            case XColumn:
            case YColumn:
            case ZColumn:
                return true;
            default:
                return rows.get(row).isCustom();
        }
    }

    @Override
    protected EditState getEditState(Segment segment) {
        return segment.isCustom() && entity.isEditable() ? EditState.ENABLED : EditState.READ_ONLY;
    }
}
