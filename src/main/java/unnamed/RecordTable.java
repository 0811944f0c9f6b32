package unnamed;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

/** The listing table of a frame: one row selected at a time, columns sized to the frame. */
public class RecordTable extends JTable {

    private static final long serialVersionUID = 1L;

    private final transient Component owner;

    public RecordTable(Component owner, TableModel model) {
        super(model);
        this.owner = owner;
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        setFillsViewportHeight(true);
        getTableHeader().setReorderingAllowed(false);
    }

    /** The frame that shows the table. */
    public Component getOwner() {
        return owner;
    }
}
