package unnamed;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.table.TableColumnExt;

/**
 * The table of a segment editor ({@link RowEditorDialog}): one row per segment of an object
 * ({@link SegmentTableModel}), one row selected at a time. The user chooses the columns it shows
 * (its column control); columns of internal values can be hidden for good.
 */
public class RowTable extends JXTable {

    private static final long serialVersionUID = 1L;

    private final transient SegmentTableModel segmentModel;

    /** A table of the object's segments (added with {@link #addRow}). */
    public RowTable(SegmentedEntity entity) {
        this(new SegmentTableModel(entity));
    }

    private RowTable(SegmentTableModel model) {
        super(model);
        this.segmentModel = model;
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setColumnControlVisible(true);
    }

    /** The table itself (the component to show). */
    public JXTable getTable() {
        return this;
    }

    /** The rows (the same model as {@link #getSegmentModel()}). */
    public SegmentTableModel getRowModel() {
        return segmentModel;
    }

    /** The model of the segments. */
    public SegmentTableModel getSegmentModel() {
        return segmentModel;
    }

    /** Adds a row with a copy of the segment. */
    public void addRow(Segment segment) {
        segmentModel.add(segment);
    }

    /** The rows' segments, in order. */
    public List<Segment> getSegments() {
        return segmentModel.getSegments();
    }

    /**
     * Hides a column for good: it keeps its place among the columns (so the columns keep their
     * indices) but gets no width, and it is left out of the column control.
     */
    public void hideColumn(int index) {
        TableColumnExt column = getColumnExt(index);
        if (column == null) {
            return;
        }
        column.setMinWidth(0);
        column.setMaxWidth(0);
        column.setPreferredWidth(0);
        column.setResizable(false);
        column.setHideable(false);
    }

    /** Shows only the given columns. */
    public void setOptions(Set<Columns> options) {
        // by model index: hiding a column shifts the view indices of the ones after it
        for (TableColumn column : getColumns(true)) {
            TableColumnExt ext = (TableColumnExt) column;
            Columns kind = Columns.values()[column.getModelIndex()];
            if (ext.isHideable()) {
                ext.setVisible(options == null || options.contains(kind));
            }
        }
    }

    /** The columns shown (those hidden for good count as shown). */
    public Set<Columns> getOptions() {
        Set<Columns> options = EnumSet.noneOf(Columns.class);
        for (TableColumn column : getColumns(true)) {
            if (((TableColumnExt) column).isVisible()) {
                options.add(Columns.values()[column.getModelIndex()]);
            }
        }
        return options;
    }

    /** Draws the rows again after the settings they are drawn with changed. */
    public void refresh() {
        repaint();
    }
}
