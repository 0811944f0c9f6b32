/*
 * Shows documents in a tree table and keeps the shared Session's selection in step with the row
 * picked here. The constructor finds the column whose header equals a decoded name and gives it a
 * CellRenderer. Insert, delete and change events rebuild the table, while update and modify events
 * only repaint and are skipped while busy. Selecting a row that wraps a Document2 sends that
 * document to Session, with the busy flag raised around the call.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.event.TreeSelectionEvent;

public class TableSelectionPanel extends BaseTable implements TableListener, FilterListener, ActionListener, KeyEventHandler {

    public TableSelectionPanel(ViewModel2 glowUpDataPanel, TreeTableModel treeTableModel,
                               Placement placement, boolean filterTable,
                               int state, Placement placement1,
                               Placement placement2, List<Placement> placementLimits,
                               Placement collapses) {
        super(treeTableModel, placement, filterTable, state, placement1, placement2, placementLimits, collapses);
        // The presenter is cleared here and only assigned after the column search below.
        presenter = null;
        busy = false;
        index = -1;
        String[] header = treeTableModel.getColumnNames();
        if (header != null)
            for (int pos = 0; pos < header.length; pos++) {
                // Later matches overwrite earlier ones, so index holds the last header equal to
                // strings[1].
                if (header[pos].equals(strings[1]))
                    index = pos;
            }
        this.presenter = glowUpDataPanel;
        int idx = getColumnIndex();
        if (idx != -1) {
            CellRenderer tableCellRenderer = new CellRenderer(this);
            // Renderer install errors go only to the debug log; construction still completes.
            try {
                getColumnModel().getColumn(idx).setCellRenderer(tableCellRenderer);
            } catch (Exception _ex) {
                Log.logger.debug(Log.stackTraceOf(_ex));
            }
        }
    }

    /**
     * Changes to the set of rows need a full refresh rather than a repaint.
     */
    @Override
    public void onInserted(ModelEvent e) {
        refresh();
    }

    @Override
    public void onUpdated(ModelEvent e) {
        // While this table is sending a selection to Session, updates skip the repaint.
        if (isBusy()) return;
        repaint();
    }

    @Override
    public void onDeleted(ModelEvent e) {
        refresh();
    }

    @Override
    public void onChanged(ModelEvent e) {
        refresh();
    }

    @Override
    public void onModified(ModelEvent e) {
        if (isBusy()) return;
        repaint();
    }

    @Override
    public void valueChanged(TreeSelectionEvent treeSelectionEvent) {
        if (isBusy()) return;
        // Rows that are not document wrappers are ignored, so the Session selection is left alone
        // for them.
        if (getSelectedNode() instanceof ViewNodeWrapper nodeWrapper) {
            Document2 document2 = nodeWrapper.getDocument();
            // busy is true only while select runs, so any selection call made back into this table
            // in that time returns at once.
            setBusy(true);
            Session.getInstance().select(document2);
            setBusy(false);
        }
    }

    @Override
    public void keyPressed(KeyEvent keyEvent) {
    }

    @Override
    public void keyReleased(KeyEvent keyEvent) {
    }

    @Override
    public void keyTyped(KeyEvent keyEvent) {
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
    }

    @Override
    protected XmlElement getDataPanel() {
        // Reads from the ViewModel2 assigned in the constructor.
        return presenter.getRootElement();
    }

    @Override
    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    @Override
    public boolean isBusy() {
        return busy;
    }

    /**
     * -1 when no header matched.
     */
    public int getColumnIndex() {
        return index;
    }

    @Override
    public void onSelectionChanged(SelectionEvent selectionEvent) {
        SelectionEventType type = selectionEvent.getType();
        // Only SELECTION_CHANGED is dispatched; MULTI_SELECTION and every other type are ignored
        // by this table.
        switch (type) {
            case SELECTION_CHANGED -> SelectionDispatcher.dispatch(selectionEvent, this, null, null);
            default -> {
            }
        }
    }

    private final static String key;
    private ViewModel2 presenter;
    private boolean busy;
    private int index;
    /**
     * Two slots: entry 0 becomes key and entry 1 names the renderer column.
     */
    private static final String strings[] = new String[2];

    // decodes the string table
    static {
        // The first chunk is 15 chars long, and each later chunk's length is the char just after
        // the previous chunk, which is consumed. Each char is XORed with 67 and then with get_id's
        // key for its index modulo 7.
        int count = 0;
        String toParse = "";
        int toParseLen = toParse.length();
        int maxLen = 15;
        int lastBreak = -1;
        do {
            lastBreak++;
            char[] chars = toParse.substring(lastBreak, lastBreak + maxLen).toCharArray();
            for (int pos = 0; Math.max(chars.length, 1) > pos; pos++)
                chars[pos] = get_id((char) (67 ^ chars[pos]), pos % 7);
            strings[count++] = new String(chars).intern();
            lastBreak += maxLen;
            if (lastBreak >= toParseLen)
                break;
            maxLen = toParse.charAt(lastBreak);
        } while (true);
        key = strings[0];
    }

    /**
     * Indexes 0 to 5 have their own key; index 6 falls through the switch to the final return.
     */
    private static char get_id(char ch, int num) {
        switch (num) {
            case 0 -> {
                return (char) (ch ^ 92);
            }
            case 1 -> {
                return (char) (ch ^ 51);
            }
            case 2 -> {
                return (char) (ch ^ 114);
            }
            case 3 -> {
                return (char) (ch ^ 86);
            }
            case 4 -> {
                return (char) (ch ^ 29);
            }
            case 5 -> {
                return (char) (ch ^ 3);
            }
        }
        return (char) (ch ^ 66);
    }
}
