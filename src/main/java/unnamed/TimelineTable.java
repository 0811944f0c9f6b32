package unnamed;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.table.TableColumnExt;

/**
 * A tab's tree table in the timeline window: it shows a {@link PartTreeModel}, takes the tab's
 * column settings (searchable and rendered columns, hidden columns, widths, how deep the tree
 * opens), filters its model when the tab's filter bar asks, and shows a context menu built by
 * the registered contributors ({@link Pluggable}) for the clicked row.
 */
public class TimelineTable extends JXTreeTable implements FilterListener {

    private static final long serialVersionUID = 1L;

    private final transient PartTreeModel model;
    private final String[] columns;
    private final transient Placement settings;
    private final transient Placement filters;
    private final transient Placement modes;
    private final int expandDepth;
    private final transient List<Pluggable> contributors = new ArrayList<>();

    /**
     * @param model the tab's model
     * @param treeModel the table model over the model's tree
     * @param columns the column keys (with their {@link Codec} flags)
     * @param settings the settings file's entries
     * @param sortable whether the rows may be sorted
     * @param expandDepth how many tree levels are open at the start
     * @param filters which columns the filter bar searches ({@link Codec#buildFilters})
     * @param modes how the columns are shown ({@link Codec#buildModes})
     * @param hidden the keys of the columns hidden at the start, or null
     * @param widths column widths by key, or null
     */
    public TimelineTable(PartTreeModel model, TreeTableModel treeModel, String[] columns, Placement settings,
            boolean sortable, int expandDepth, Placement filters, Placement modes, List<?> hidden,
            Placement widths) {
        super(treeModel);
        this.model = model;
        this.columns = columns.clone();
        this.settings = settings;
        this.filters = filters;
        this.modes = modes;
        this.expandDepth = expandDepth;
        setRootVisible(false);
        setShowsRootHandles(true);
        setColumnControlVisible(true);
        setSortable(sortable);
        for (int i = 0; i < this.columns.length && i < getColumnCount(true); i++) {
            TableColumnExt column = getColumnExt(i);
            if (column == null) {
                continue;
            }
            String key = Codec.keyOf(this.columns[i]);
            Object width = widths == null ? null : widths.get(key);
            if (width instanceof Number number) {
                column.setPreferredWidth(number.intValue());
            }
            if (hidden != null && hidden.contains(key) && i > 0) {
                column.setVisible(false);
            }
        }
        expandTo(expandDepth);
        addContributor(new TimelineMenus());
        addMouseListener(new PopupTriggerListener() {
            @Override
            protected void showPopup(MouseEvent e) {
                maybeShowMenu(e);
            }
        });
    }

    /** The tab's model. */
    public PartTreeModel getPartModel() {
        return model;
    }

    /** The settings file's entries the table was made with. */
    public Placement getSettings() {
        return settings;
    }

    /** The index of the first column drawn by the cell renderer, or -1 when there is none. */
    public int findRendererColumn() {
        for (int i = 0; i < columns.length; i++) {
            if (modes != null && Codec.MODE_RENDERER.equals(modes.get(Codec.keyOf(columns[i])))) {
                return i;
            }
        }
        return -1;
    }

    /** Adds a contributor to the table's context menu. */
    public void addContributor(Pluggable contributor) {
        if (contributor != null && !contributors.contains(contributor)) {
            contributors.add(contributor);
        }
    }

    /** The object of the selected row (the stored entry, folder, sequence, ...), or null. */
    public Object getSelectedObject() {
        TreePath path = getPathForRow(getSelectedRow());
        Object node = path == null ? null : path.getLastPathComponent();
        return node instanceof EntryNode entry ? entry.getObject() : null;
    }

    /** Selects the row of the object (the stored entry, folder, ...) and shows it; false when no row shows it. */
    public boolean selectObject(Object object) {
        for (int row = 0; row < getRowCount(); row++) {
            TreePath path = getPathForRow(row);
            Object node = path == null ? null : path.getLastPathComponent();
            if (node instanceof EntryNode entry && entry.getObject() == object) {
                setRowSelectionInterval(row, row);
                scrollRectToVisible(getCellRect(row, 0, true));
                return true;
            }
        }
        return false;
    }

    /** Opens (true) or closes (false) the row of the object. */
    public void expandObject(Object object, boolean open) {
        for (int row = 0; row < getRowCount(); row++) {
            TreePath path = getPathForRow(row);
            Object node = path == null ? null : path.getLastPathComponent();
            if (node instanceof EntryNode entry && entry.getObject() == object) {
                if (open) {
                    expandPath(path);
                } else {
                    collapsePath(path);
                }
                return;
            }
        }
    }

    @Override
    public void filterApplied(FilterEvent event) {
        model.setFilter(event.getConditions());
        expandAll();
    }

    @Override
    public void filterCleared(FilterEvent event) {
        model.setFilter(null);
        expandTo(expandDepth);
    }

    /** Opens the rows down to the given depth (0: only the top level shows). */
    public void expandTo(int depth) {
        if (depth <= 0) {
            return;
        }
        for (int level = 0; level < depth; level++) {
            for (int row = getRowCount() - 1; row >= 0; row--) {
                TreePath path = getPathForRow(row);
                if (path != null && path.getPathCount() - 2 == level) {
                    expandPath(path);
                }
            }
        }
    }

    private void maybeShowMenu(MouseEvent e) {
        if (contributors.isEmpty()) {
            return;
        }
        int row = rowAtPoint(e.getPoint());
        if (row >= 0) {
            setRowSelectionInterval(row, row);
        }
        ItemFilter filter = new ItemFilter(this, getSelectedObject());
        JPopupMenu menu = new JPopupMenu();
        for (Pluggable contributor : contributors) {
            List<MenuEntry> entries = contributor.buildMenuItems(filter);
            if (entries == null) {
                continue;
            }
            if (menu.getComponentCount() > 0 && !entries.isEmpty()) {
                menu.addSeparator();
            }
            for (MenuEntry entry : entries) {
                menu.add(entry.createMenuItem());
            }
        }
        if (menu.getComponentCount() > 0) {
            menu.show(this, e.getX(), e.getY());
        }
    }
}
