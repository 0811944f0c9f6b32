package unnamed;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renderer of a table's count column: the count centred, in bold when it is above zero, and the
 * row of the table's current object ({@link BaseTable#isCurrentRow(int)}) in bold as well. In a
 * row that stands for a counted item ({@link ClickViewNode}) the count is the item's click count.
 */
public class CellRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    private final JTable table;

    public CellRenderer(JTable table) {
        this.table = table;
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    @Override
    public Component getTableCellRendererComponent(JTable t, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        Object node = table instanceof BaseTable ? ((BaseTable) table).getRowNode(row) : null;
        if (node instanceof ClickViewNode && ((ClickViewNode) node).getItem() != null) {
            value = ((ClickViewNode) node).getItem().getClickCount();
        }
        Component c = super.getTableCellRendererComponent(t, value, isSelected, hasFocus, row, column);
        boolean counted = value instanceof Number && ((Number) value).doubleValue() > 0;
        boolean current = table instanceof BaseTable && ((BaseTable) table).isCurrentRow(row);
        c.setFont(c.getFont().deriveFont(counted || current ? Font.BOLD : Font.PLAIN));
        return c;
    }
}
