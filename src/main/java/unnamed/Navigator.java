package unnamed;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The tree table of the timeline window's tab of scripts. It navigates the script pages: the
 * pages chosen are kept, so that the user can go back and forward among them, or home to the
 * first page; a page can be opened (its entries shown) or closed, and a content page's content
 * shown.
 */
public class Navigator extends TimelineTable {

    private static final long serialVersionUID = 1L;

    private final transient Deque<Object> back = new ArrayDeque<>();
    private final transient Deque<Object> forward = new ArrayDeque<>();
    private transient Object current;

    /** See {@link TimelineTable#TimelineTable} for the arguments. */
    public Navigator(ScriptModel model, TreeTableModel treeModel, String[] columns, Placement settings,
            boolean sortable, int expandDepth, Placement filters, Placement modes, List<?> hidden,
            Placement widths) {
        super(model, treeModel, columns, settings, sortable, expandDepth, filters, modes, hidden, widths);
        getSelectionModel().addListSelectionListener(e -> {
            Object chosen = getSelectedObject();
            if (!e.getValueIsAdjusting() && chosen != null && chosen != current) {
                if (current != null) {
                    back.push(current);
                }
                forward.clear();
                current = chosen;
            }
        });
    }

    /** Goes back to the page chosen before. */
    public void navigateBack(MainWindow2 window) {
        if (!back.isEmpty()) {
            forward.push(current);
            current = back.pop();
            selectObject(current);
        }
    }

    /** Goes forward again to the page left by going back. */
    public void navigateForward(MainWindow2 window) {
        if (!forward.isEmpty()) {
            back.push(current);
            current = forward.pop();
            selectObject(current);
        }
    }

    /** Goes to the first page. */
    public void navigateHome(MainWindow2 window) {
        if (getRowCount() > 0) {
            setRowSelectionInterval(0, 0);
            scrollRectToVisible(getCellRect(0, 0, true));
        }
    }

    /** Opens a page: its entries are shown under it and it is chosen. */
    public void openPage(MainWindow2 window, PageItem page) {
        expandObject(page.getPart(), true);
        selectObject(page.getPart());
    }

    /** Closes a page: its entries are hidden. */
    public void closePage(MainWindow2 window, PageItem page) {
        expandObject(page.getPart(), false);
    }

    /** Shows the content of a content page. */
    public void openContent(Session2 session, ContentNode page) {
        JTextArea text = new JTextArea(page.getContent(), 20, 60);
        text.setEditable(false);
        JOptionPane.showMessageDialog(this, new JScrollPane(text), page.getName(), JOptionPane.PLAIN_MESSAGE);
    }
}
