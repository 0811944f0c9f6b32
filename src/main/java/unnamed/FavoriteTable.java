package unnamed;

import java.util.List;

/** The tree table of the timeline window's tab of nodes. */
public class FavoriteTable extends TimelineTable {

    private static final long serialVersionUID = 1L;

    /** See {@link TimelineTable#TimelineTable} for the arguments. */
    public FavoriteTable(NodeModel model, TreeTableModel treeModel, String[] columns, Placement settings,
            boolean sortable, int expandDepth, Placement filters, Placement modes, List<?> hidden,
            Placement widths) {
        super(model, treeModel, columns, settings, sortable, expandDepth, filters, modes, hidden, widths);
    }
}
