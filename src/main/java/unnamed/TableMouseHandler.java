package unnamed;

import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.JTable;

/**
 * The mouse on the transform dialog's table: a right click selects the row under the mouse and
 * opens the dialog's context menu for it.
 */
public class TableMouseHandler extends PopupTriggerListener {

    private final TransformDialog owner;
    private final JTable table;

    public TableMouseHandler(TransformDialog owner, JTable table) {
        this.owner = owner;
        this.table = table;
    }

    @Override
    protected void showPopup(MouseEvent e) {
        int row = table.rowAtPoint(e.getPoint());
        if (row >= 0) {
            table.setRowSelectionInterval(row, row);
        }
        List<MenuEntry> entries = owner.buildMenuItems(new ItemFilter(table, row >= 0 ? row : null));
        if (entries.isEmpty()) {
            return;
        }
        JPopupMenu menu = new JPopupMenu();
        for (MenuEntry entry : entries) {
            menu.add(entry.createMenuItem());
        }
        menu.show(table, e.getX(), e.getY());
    }
}
