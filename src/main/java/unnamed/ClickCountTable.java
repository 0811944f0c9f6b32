/*
 * Shows click-tracked items in a tree table and counts clicks on them. The constructor finds the
 * column whose header equals a decoded name and gives it a CellRenderer. Insert, delete and change
 * events rebuild the table, while update and modify events only repaint it. Selecting a row sends
 * its Item to the shared Session. A left click in the column whose header matches a second decoded
 * name raises that item's click count. A busy flag, raised around the Session call, makes the
 * update, modify and selection handlers ignore calls that arrive during it.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;

public class ClickCountTable extends BaseTable implements ClickListener, FilterListener, ActionListener, KeyEventHandler {

    /**
     * Set only around the Session call in valueChanged; while it is true, onUpdated, onModified
     * and valueChanged return at once.
     */
    @Override
    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    @Override
    public boolean isBusy() {
        return busy;
    }

    /**
     * Position of the column that got the CellRenderer, or -1 when no header matched or the model
     * returned no headers.
     */
    public int getColumnIndex() {
        return index;
    }

    public ClickCountTable(ClickModel clickModel, TreeTableModel treeTableModel,
                           Placement placement, boolean filterTable,
                           int state, Placement placement1,
                           Placement placement2, List<Placement> placementLimits,
                           Placement collapses) {
        super(treeTableModel, placement, filterTable, state, placement1, placement2, placementLimits, collapses);
        busy = false;
        index = -1;
        String[] header = treeTableModel.getColumnNames();
        // The loop does not stop at a match, so when two headers equal the name the later position
        // wins; matches at 1 and 4 leave index 4.
        if (header != null)
            for (int pos = 0; pos < header.length; pos++) {
                if (header[pos].equals(strings[1]))
                    index = pos;
            }
        this.presenter = clickModel;
        int idx = getColumnIndex();
        if (idx != -1) {
            CellRenderer tableCellRenderer = new CellRenderer(this);
            // A failure to install the renderer goes to the debug log and is otherwise ignored, so
            // the column keeps the renderer it had and construction still completes.
            try {
                getColumnModel().getColumn(idx).setCellRenderer(tableCellRenderer);
            } catch (Exception _ex) {
                Log.logger.debug(Log.stackTraceOf(_ex));
            }
        }
    }

    /**
     * Inserts, deletes and broad changes alter the set of rows, so the table is rebuilt; updates
     * and modifications below only repaint.
     */
    @Override
    public void onInserted(ClickEvent e) {
        refresh();
    }

    @Override
    public void onUpdated(ClickEvent e) {
        if (isBusy()) return;
        repaint();
    }

    @Override
    public void onDeleted(ClickEvent e) {
        refresh();
    }

    @Override
    public void onChanged(ClickEvent e) {
        refresh();
    }

    @Override
    public void onModified(ClickEvent e) {
        if (isBusy()) return;
        repaint();
    }

    @Override
    public void valueChanged(TreeSelectionEvent treeSelectionEvent) {
        if (isBusy()) return;
        if (getSelectedNode() instanceof ClickViewNode viewNode) {
            Item item = viewNode.getItem();
            // The flag is raised before the call so that any update, modify or selection call made
            // to this table while select runs is ignored.
            setBusy(true);
            Session.getInstance().select(item);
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
    public void mousePressed(MouseEvent mouseEvent) {
        super.mousePressed(mouseEvent);
        // Only the left button counts, and the parent handler has already run by this point.
        if (SwingUtilities.isLeftMouseButton(mouseEvent)) {
            int cl = getSelectedColumn();
            // The last column is excluded: with 5 columns only 0 to 3 pass, and -1, meaning no
            // selected column, fails the first test.
            if (cl > -1 && cl < getColumnCount() - 1) {
                String property = (String) getColumnModel().getColumn(cl).getHeaderValue();
                // The header text is compared with the decoded name after it is passed through
                // Messages.format.
                String s = Messages.format(ClickCountTable.strings[2]);
                if (property.equals(s) && getSelectedNode() instanceof ClickViewNode clickViewNode) {
                    Item item = clickViewNode.getItem();
                    if (item != null) {
                        // A click adds one to the count, stamps the current time as last clicked
                        // and clears the mark, then repaints so the cell shows the new values.
                        item.setClickCount(item.getClickCount() + 1);
                        item.setLastClicked(new Date(), false);
                        item.setMarked(false);
                        repaint();
                    }
                }
            }
        }
    }

    @Override
    public void onSelectionChanged(SelectionEvent selectionEvent) {
        SelectionEventType type = selectionEvent.getType();
        // Single and multi selection are both passed to the dispatcher with this table as the
        // target; every other type is dropped.
        switch (type) {
            case SELECTION_CHANGED, MULTI_SELECTION ->
                    SelectionDispatcher.dispatch(selectionEvent, this, null, null);
            default -> {
            }
        }
    }

    @Override
    protected XmlElement getDataPanel() {
        // The root element comes from the ClickModel given to the constructor.
        return presenter.getRootElement();
    }

    /**
     * Filled once by the static block: entry 0 becomes key, entry 1 is the renderer column's
     * header and entry 2 is the clickable column's header before formatting.
     */
    private static final String[] strings;

    // decodes the string table
    static {
        // The packed literal is split into chunks: the first is 15 chars long, and after each
        // chunk the char that follows gives the next chunk's length and is skipped. Each char is
        // XORed with 116 and then with a key chosen by its index within the chunk modulo 7, and
        // the result is interned into the next slot. The loop ends once the read position reaches
        // the end of the literal.
        String[] buffer = new String[3];
        int counter = 0;
        String val = "";
        int valSize = val.length();
        int splittedVal = 15;
        int i = -1;
        do {
            i++;
            char[] result = val.substring(i, i + splittedVal).toCharArray();
            for (int j = 0; Math.max(result.length, 1) > j; j++)
                result[j] = get((char) (116 ^ result[j]), j % 7);
            buffer[counter++] = new String(result).intern();
            i += splittedVal;
            if (i >= valSize)
                break;
            splittedVal = (int) val.charAt(i);
        } while (true);
        strings = buffer;
        key = strings[0];
    }

    private boolean busy;
    private int index;
    private ClickModel presenter = null;
    private final static String key;

    /**
     * Seven keys cycle by position: k from 0 to 5 selects its own constant, and 6, the only other
     * value j % 7 can give, falls to the default.
     */
    private static char get(char ch, int k) {
        char result;
        switch (k) {
            case 0:
                result = (char) (ch ^ 120);
                break;

            case 1:
                result = (char) (ch ^ 80);
                break;

            case 2:
                result = (char) (ch ^ 115);
                break;

            case 3:
                result = (char) (ch ^ 43);
                break;

            case 4:
                result = (char) (ch ^ 63);
                break;

            case 5:
                result = (char) (ch ^ 58);
                break;

            default:
                result = (char) (ch ^ 4);
                break;
        }
        return result;
    }
}
