package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The rows of a segment table ({@link RowTable}): copies of an object's segments, edited here
 * until the editor saves them, one row per segment, the columns those of {@link Columns}. The
 * user may change every value of a custom segment but its number, and the position of the others.
 */
public class SegmentTableModel extends AbstractTableModel {

    private static final long serialVersionUID = 1L;

    private final SegmentedEntity entity;
    private final List<Segment> segments = new ArrayList<>();

    public SegmentTableModel(SegmentedEntity entity) {
        this.entity = entity;
    }

    /** Adds a row with a copy of the segment. */
    public void add(Segment segment) {
        segments.add(segment.copy());
        fireTableRowsInserted(segments.size() - 1, segments.size() - 1);
    }

    public void removeRow(int row) {
        segments.remove(row);
        fireTableRowsDeleted(row, row);
    }

    /** The segment of the row, or null if there is no such row. */
    public Segment getSegment(int row) {
        return row >= 0 && row < segments.size() ? segments.get(row) : null;
    }

    /** The rows' segments, in order. */
    public List<Segment> getSegments() {
        return new ArrayList<>(segments);
    }

    @Override
    public int getRowCount() {
        return segments.size();
    }

    @Override
    public int getColumnCount() {
        return Columns.values().length;
    }

    @Override
    public String getColumnName(int column) {
        return Columns.values()[column].getHeader();
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return Columns.values()[column].getType();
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
                return segments.get(row).isCustom();
        }
    }

    @Override
    public Object getValueAt(int row, int column) {
        Segment segment = segments.get(row);
        NamedItem.Attributes a = segment.getAttributes();
        switch (Columns.values()[column]) {
            case activeColumn:
                return a.active();
            case publicColumn:
                return a.shared();
            case idColumn:
                return segment.getId();
            case nameColumn:
                return segment.getName();
            case XColumn:
                return segment.getX();
            case YColumn:
                return segment.getY();
            case ZColumn:
                return segment.getZ();
            case inDataSysColumn:
                return a.inDataSystem();
            case commentColumn:
                return a.comment();
            default:
                return segment.isCustom() && entity.isEditable() ? EditState.ENABLED : EditState.READ_ONLY;
        }
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        Segment segment = segments.get(row);
        NamedItem.Attributes a = segment.getAttributes();
        switch (Columns.values()[column]) {
            case activeColumn:
                segment.setAttributes(new NamedItem.Attributes((Boolean) value, a.shared(), a.inDataSystem(), a.comment()));
                break;
            case publicColumn:
                segment.setAttributes(new NamedItem.Attributes(a.active(), (Boolean) value, a.inDataSystem(), a.comment()));
                break;
            case inDataSysColumn:
                segment.setAttributes(new NamedItem.Attributes(a.active(), a.shared(), (Boolean) value, a.comment()));
                break;
            case commentColumn:
                segment.setAttributes(new NamedItem.Attributes(a.active(), a.shared(), a.inDataSystem(), (String) value));
                break;
            case nameColumn:
                segment.setName((String) value);
                break;
            case XColumn:
                segment.setPosition((Double) value, segment.getY(), segment.getZ());
                break;
            case YColumn:
                segment.setPosition(segment.getX(), (Double) value, segment.getZ());
                break;
            case ZColumn:
                segment.setPosition(segment.getX(), segment.getY(), (Double) value);
                break;
            default:
                return;
        }
        fireTableCellUpdated(row, column);
    }
}
