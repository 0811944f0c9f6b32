package unnamed;

import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * The table of the file-index window ({@link MainWindow}): the tree of a table factory
 * ({@link UIFactory}) with one column a key ({@link TableSettings#getColumnKeys()}), filtered by
 * the window's tag bar. It shows the factory's tree again whenever the factory has new data or
 * the tree of a tag changed ({@link #fireChanged}); its columns keep their widths in the
 * controller's table state ({@link #setTableState}); its text and rows follow the display factors
 * of {@link FeatureFlagsHolder}.
 */
public class ObjectTreeTable extends BaseTable implements ChangeListener2 {

    private static final long serialVersionUID = 1L;

    /** The size of the icons of the tree. */
    private static final int ICON_SIZE = 16;

    private final transient UIFactory factory;
    private final transient Placement keyCodes;
    private final int autoWidthThreshold;
    private final float baseFontSize;
    private final int baseRowHeight;
    private transient Placement tableState;
    private boolean busy;

    /**
     * @param factory the factory whose tree the table shows
     * @param model the model of the table (its columns)
     * @param iconNames the icons of the tree ("leaf", "open", "closed"), by name
     * @param showHiddenColumns whether the hidden columns are shown all the same
     * @param autoWidthThreshold up to how many rows the columns are sized to their content
     * @param keyCodes the index of each column, by column key (see {@link Codec#getKeyCodes})
     * @param editableColumns whether each column can be edited, by column key
     * @param hiddenColumnIndexes the indexes of the hidden columns
     * @param columnRenderers the cell renderer of a column, by column key
     */
    public ObjectTreeTable(UIFactory factory, TreeTableModel model, Placement iconNames, boolean showHiddenColumns,
            int autoWidthThreshold, Placement keyCodes, Placement editableColumns,
            ArrayList<?> hiddenColumnIndexes, Placement columnRenderers) {
        super(model, null, true, 0, columnRenderers, null, null, null);
        this.factory = factory;
        this.keyCodes = keyCodes == null ? new Placement() : keyCodes;
        this.autoWidthThreshold = autoWidthThreshold;
        this.baseFontSize = getFont().getSize2D();
        this.baseRowHeight = getRowHeight();
        if (iconNames != null) {
            setLeafIcon(icon(iconNames.get("leaf")));
            setOpenIcon(icon(iconNames.get("open")));
            setClosedIcon(icon(iconNames.get("closed")));
        }
        final String[] keys = model.getColumnNames();
        for (int i = 0; i < keys.length && i < getColumnCount(); i++) {
            final String key = Codec.keyOf(keys[i]);
            final Object renderer = columnRenderers == null ? null : columnRenderers.get(key);
            if (renderer instanceof TableCellRenderer) {
                getColumnModel().getColumn(i).setCellRenderer((TableCellRenderer) renderer);
            }
            getColumnExt(i).setEditable(editableColumns != null && Boolean.TRUE.equals(editableColumns.get(key)));
        }
        if (!showHiddenColumns && hiddenColumnIndexes != null) {
            final List<Integer> hidden = new ArrayList<>();
            for (final Object index : hiddenColumnIndexes) {
                if (index instanceof Integer && (Integer) index >= 0 && (Integer) index < getColumnCount()) {
                    hidden.add((Integer) index);
                }
            }
            hidden.sort((a, b) -> b - a);
            for (final int index : hidden) {
                getColumnExt(index).setVisible(false);
            }
        }
        getColumnModel().addColumnModelListener(new WidthKeeper());
        factory.addListener(this);
        refresh();
        applyDisplayFactors();
    }

    private static Icon icon(Object name) {
        return name == null ? null : IconLoader.load("", name.toString(), ICON_SIZE);
    }

    /** The factory's tree. */
    @Override
    protected XmlElement getDataPanel() {
        return factory.getRoot();
    }

    @Override
    public boolean isBusy() {
        return busy;
    }

    @Override
    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    /** Shows the factory's tree again; up to the threshold of rows, the columns are sized to their content. */
    @Override
    public void refresh() {
        super.refresh();
        if (getRowCount() <= autoWidthThreshold) {
            packAll();
        }
    }

    /** The factory has new data: the table shows them (on the event thread). */
    @Override
    public void modelChanged(Event event) {
        refreshLater();
    }

    @Override
    public void modelClosed(Event event) {
        refreshLater();
    }

    private void refreshLater() {
        if (SwingUtilities.isEventDispatchThread()) {
            refresh();
        } else {
            SwingUtilities.invokeLater(this::refresh);
        }
    }

    /**
     * The tree of a tag changed: the table shows the factory's tree again (a change of its
     * structure) or draws itself again (any other change).
     *
     * @param type what changed
     * @param tag the tag whose tree changed
     * @param silent whether the table should update quietly
     * @param detail what else the change concerns, or null
     */
    public void fireChanged(ChangeType type, ItemRef tag, boolean silent, Object detail) {
        if (type == ChangeType.STRUCTURE_MODIFIED) {
            refreshLater();
        } else if (!silent) {
            repaint();
        }
    }

    /**
     * Takes the table state to keep the columns' widths in: the columns get the widths it holds
     * (by column key), and their new widths go into it when the user changes them.
     */
    public void setTableState(Placement state) {
        this.tableState = null;
        if (state == null) {
            return;
        }
        final String[] keys = getModelTree().getColumnNames();
        for (final String column : keys) {
            final String key = Codec.keyOf(column);
            final Object width = state.get(key);
            final TableColumn tableColumn = columnOf(key);
            if (width instanceof Number && tableColumn != null) {
                tableColumn.setPreferredWidth(((Number) width).intValue());
            }
        }
        this.tableState = state;
    }

    /** The column of a key (see the key codes), or null when it is not shown. */
    private TableColumn columnOf(String key) {
        final Object code = keyCodes.get(key);
        if (!(code instanceof Integer)) {
            return null;
        }
        final int view = convertColumnIndexToView((Integer) code);
        return view < 0 ? null : getColumnModel().getColumn(view);
    }

    /** Sizes the text and the rows after the display factors (see {@link FeatureFlagsHolder}). */
    public void applyDisplayFactors() {
        final float size = (float) (baseFontSize * FeatureFlagsHolder.getZoom() / 10.0);
        setFont(getFont().deriveFont(Font.PLAIN, size));
        setRowHeight((int) Math.round(Math.max(baseRowHeight, baseRowHeight * size / baseFontSize)
                * FeatureFlagsHolder.getScale()));
        repaint();
    }

    /** Keeps the columns' widths in the table state when they change. */
    private final class WidthKeeper implements TableColumnModelListener {

        @Override
        public void columnMarginChanged(ChangeEvent event) {
            if (tableState == null) {
                return;
            }
            for (final String column : getModelTree().getColumnNames()) {
                final String key = Codec.keyOf(column);
                final TableColumn tableColumn = columnOf(key);
                if (tableColumn != null) {
                    tableState.put(key, tableColumn.getWidth());
                }
            }
        }

        @Override
        public void columnAdded(TableColumnModelEvent event) {
        }

        @Override
        public void columnRemoved(TableColumnModelEvent event) {
        }

        @Override
        public void columnMoved(TableColumnModelEvent event) {
        }

        @Override
        public void columnSelectionChanged(ListSelectionEvent event) {
        }
    }
}
