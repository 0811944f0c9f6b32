/*
 * Shows a tree of bones and documents and mirrors selection in both directions with the shared
 * Session. The constructor registers the table with its AppContext3. When a selection event
 * arrives, that context resolves bones and documents to tree nodes. Picking a node here sends its
 * data source's target to Session. A refresh clears the current node, and the title and tooltip
 * come from decoded names passed through Messages.format.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.TreeSelectionEvent;

public class TreeSelectionPanel extends BaseTable implements SelectionListener, FilterListener, ActionListener, KeyEventHandler {

    /**
     * Raised only while valueChanged sends a target to Session.
     */
    private boolean busy = false;
    private static final String label;
    private AppContext3 presenter = null;

    @Override
    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    @Override
    public boolean isBusy() {
        return busy;
    }

    public TreeSelectionPanel(AppContext3 appContext, TreeTableModel treeTableModel,
                              Placement placement, boolean filterTable,
                              int state, Placement placement1,
                              Placement placement2, List<Placement> placementLimits, Placement collapses) {
        super(treeTableModel, placement, filterTable, state, placement1, placement2, placementLimits, collapses);
        this.presenter = appContext;
        // Registration happens in the constructor, so the panel receives selection and refresh
        // events from the moment it exists.
        this.presenter.addListener(this);
    }

    @Override
    protected XmlElement getDataPanel() {
        return presenter.getRootElement();
    }

    @Override
    public void valueChanged(TreeSelectionEvent treeSelectionEvent) {
        // Any node that offers a data source is handled; a node whose target is null raises and
        // lowers busy without selecting anything.
        if (getSelectedNode() instanceof ContextMenuProvider contextMenuProvider) {
            DataSource2 source2 = contextMenuProvider.getDataSource();
            setBusy(true);
            if (source2.getTarget() != null) {
                Session.getInstance().select(source2.getTarget());
            }
            setBusy(false);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Actions only write the first decoded string to the debug log.
        Log.logger.debug(strings[0]);
    }


    @Override
    public void onSelectionChanged(SelectionEvent e) {
        SelectionEventType type = e.getType();
        // Every other event type, multi selection included, leaves the tree unchanged.
        if (type == SelectionEventType.SELECTION_CHANGED) {
            Collection documents = e.getDocuments();
            Collection selection = e.getBones();
            List nodes = new ArrayList();
            // Bones are resolved first and documents after, so bone nodes come before document
            // nodes in the list. Anything the presenter cannot find is skipped; three bones with
            // one unknown give two nodes.
            if (!CollectionUtil.isEmpty(selection))
                for (Iterator iter = selection.iterator(); iter.hasNext(); ) {
                    Bone v = (Bone) iter.next();
                    ContextMenuProvider nodeWrapper = presenter.findBoneNode(v);
                    if (nodeWrapper != null) {
                        nodes.add(nodeWrapper);
                    }
                }
            if (!CollectionUtil.isEmpty(documents)) {
                for (Iterator iter = documents.iterator(); iter.hasNext(); ) {
                    Document2 d = (Document2) iter.next();
                    ContextMenuProvider nodeWrapper = presenter.findDocumentNode(d);
                    if (nodeWrapper != null) {
                        nodes.add(nodeWrapper);
                    }
                }
            }
            // The whole selection is replaced at once with the gathered nodes; an event with
            // nothing resolvable passes an empty list.
            setSelectedNodes(nodes, null);
        }
    }

    public String getTitle() {
        return Messages.format(strings[2]);
    }

    public String getTooltip() {
        return Messages.format(strings[3]);
    }

    @Override
    public void onRefresh(RefreshEvent e) {
        // A refresh drops the current node; the cast selects the Labelled overload of setCurrent
        // for the null.
        setCurrent((Labelled) null);
    }

    /**
     * Both passes write through the same counter, so the second literal's entries follow the
     * first's. Entry 1 becomes label, and entries 2 and 3 give the title and tooltip.
     */
    private static final String[] strings = new String[4];

    // decodes the string table; the last entries come from a second literal with another key
    static {
        // First pass: chunks start at 31 chars, and each following chunk's length is read from the
        // char after the previous chunk. Each char is XORed with 98 and then with get_id's
        // positional key.
        int count = 0;
        String toParse = "";
        int toParseLen = toParse.length();
        int maxLen = 31;
        int lastBreak = -1;
        do {
            lastBreak++;
            char[] chars = toParse.substring(lastBreak, lastBreak + maxLen).toCharArray();
            for (int pos = 0; Math.max(chars.length, 1) > pos; pos++)
                chars[pos] = get_id((char) (98 ^ chars[pos]), pos % 7);
            strings[count++] = new String(chars).intern();
            lastBreak += maxLen;
            if (lastBreak >= toParseLen)
                break;
            maxLen = toParse.charAt(lastBreak);
        } while (true);
        // The second pass repeats the loop with a first chunk of 28 chars and 37 as the outer
        // mask; count is not reset.
        toParse = "";
        toParseLen = toParse.length();
        maxLen = 28;
        lastBreak = -1;
        do {
            lastBreak++;
            char[] chars = toParse.substring(lastBreak, lastBreak + maxLen).toCharArray();
            for (int pos = 0; Math.max(chars.length, 1) > pos; pos++)
                chars[pos] = get_id((char) (37 ^ chars[pos]), pos % 7);
            strings[count++] = new String(chars).intern();
            lastBreak += maxLen;
            if (lastBreak >= toParseLen)
                break;
            maxLen = toParse.charAt(lastBreak);
        } while (true);
        label = strings[1];
    }

    /**
     * Keys cycle every seven chars; position 6 reaches the final return.
     */
    private static char get_id(char ch, int num) {
        switch (num) {
            case 0 -> {
                return (char) (ch ^ 68);
            }
            case 1 -> {
                return (char) (ch ^ 30);
            }
            case 2 -> {
                return (char) (ch ^ 2);
            }
            case 3 -> {
                return (char) (ch ^ 127);
            }
            case 4 -> {
                return (char) (ch ^ 61);
            }
            case 5 -> {
                return (char) (ch ^ 33);
            }
        }
        return (char) (ch ^ 18);
    }
}
