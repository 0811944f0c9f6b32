/*
 * Turns a DataSource2 into context-menu entries and property lookups for the node that the source
 * exposes. buildMenuItems first appends a refresh action and an open action. It then takes entries
 * from the root node through collectItems, which handles Bone and Document2 nodes and logs any
 * other type. Entries that pass the label check are appended in disabled form. The property, text
 * and evaluate methods read through the data source and return null or an empty string when the
 * source or its node is missing.
 */
package unnamed;

import annotations.Exported;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Exported
public class ContextMenuProvider implements Pluggable,Contributor,Evaluable,Labelled{
    private AppContext3 context;
    private DataSource2 dataSource;


    public ContextMenuProvider(AppContext3 context, DataSource2 dataSource) {
        this.context = context;
        this.dataSource = dataSource;
    }

    public DataSource2 getDataSource(){
        return this.dataSource;
    }

    public boolean isAvailable() {
        return true;
    }

    /**
     * Null when there is no data source; addOpenItem hands this value to App2.openNode.
     */
    public FileOptions getRootNode() {
        return dataSource!=null?dataSource.getNode():null;
    }

    @Exported
    public Object lookupValue(String property) {
        if (dataSource==null) return null;
        // The lookup runs against the whole data source, not only its node.
        return PropertyResolver.resolveOnNode(property, this.dataSource);
    }

    /**
     * Declared as Object but returns a String in each case: the found value's toString, or an
     * empty string for a null result.
     */
    public Object getValueText(String property) {
        Object result = lookupValue(property);
        return result!=null?result.toString():"";
    }

    /**
     * Returns null when the source or its node is missing, whereas getStringProperty falls back to
     * an empty string.
     */
    public Object getProperty(String property) {
        return dataSource!=null&&dataSource.getNode()!=null?dataSource.getNode().getPlacementValue(property):null;
    }


    public String getStringProperty(String property) {
        return dataSource!=null&&dataSource.getNode()!=null?dataSource.getNode().getPlacementText(property):"";
    }


    @Override
    public List<MenuEntry> buildMenuItems(ItemFilter filter) {
        final String[] flags = DataSource2.m();
        List<MenuEntry> result = new ArrayList<>();
        // An empty menu is returned without a data source; this check also protects addRefreshItem
        // and collectItems, which use dataSource without testing it.
        if (dataSource == null)return result;

        addRefreshItem(result);
        addOpenItem(result, filter);

        List<MenuEntry> items = collectItems(filter);
        // When flags is non-null, an entry is kept only if its label equals one of these five
        // formatted strings.
        List<String>validIds = new ArrayList<>();
        validIds.add(Messages.format(strings[5]));
        validIds.add(Messages.format(strings[11]));
        validIds.add(Messages.format(strings[2]));
        validIds.add(Messages.format(strings[9]));
        validIds.add(Messages.format(strings[1]));
        List<MenuEntry>remaining = new ArrayList<>();
        // A null flag array skips the first bound check
        for (int i = 0; (flags == null && i == 0) || i < items.size(); i++) {
            MenuEntry item = items.get(i);
            if (item!=null){
                if (validIds.contains(item.getLabel())||flags == null){
                    // Each kept entry is appended through withEnabled(false), so it appears in the
                    // menu disabled.
                    remaining.add(item.withEnabled(false));
                    if (flags == null)
                        Log.logger.warn(strings[6],i);
                }
            }
            else {
                // Null entries are not added; only their index is logged.
                Log.logger.warn(strings[6],i);
            }
        }
        // Disabled entries come after the refresh and open items.
        result.addAll(remaining);

        return result;
    }

    /**
     * Returns an immutable empty list for a null node or an unhandled type; the filter is applied
     * to the node itself, so what it yields can depend on that node.
     */
    protected List<MenuEntry> collectItems(ItemFilter filter) {
        FileOptions rootNode = dataSource.getNode();
        List<MenuEntry>result=Collections.emptyList();
        if (rootNode instanceof Bone) {
            Bone bone = (Bone) rootNode;
            result=bone.getMenuEntries(filter.apply(bone));
        }
        else if (rootNode instanceof Document2) {
            result = ((Document2) rootNode).getMenuEntries(filter.apply((Document2) rootNode));
        }
        else if (rootNode != null){
            Log.logger.error(strings[3],rootNode.getClass());
        }
        return result;
    }

    /**
     * CLASH mode picks one label and description pair and every other mode picks the other; the
     * action reads dataSource only when it runs.
     */
    protected void addRefreshItem(List<MenuEntry> result) {
        final String[] flags = DataSource2.m();
        boolean clashMode = dataSource.getMode() == ActionMode.CLASH;
        String menuText = clashMode?strings[4]:strings[8];
        String descr = clashMode?strings[12]:strings[7];
        Runnable action = () -> dataSource.refresh();
        Messages label = new Messages(menuText);
        MenuAction refreshItem = new MenuAction(label,descr, action);
        result.add(refreshItem);
        if (flags == null)Checks.init(new int[3]);
    }

    protected void addOpenItem(List<MenuEntry> result, ItemFilter filter) {
        // App2.getInstance() and getRootNode() are evaluated when the item runs, not when the menu
        // is built, so the node opened is whichever node is current at that moment.
        Runnable action = ()->App2.getInstance().openNode(getRootNode());
        MenuAction openItem = new MenuAction(new Messages(strings[0]), strings[10], action);
        result.add(openItem);
    }

    @Override
    public Object evaluate(String expr, String... args) {
        // Returns an empty string without a data source; otherwise the source's result is returned
        // unchanged.
        return dataSource==null?"":dataSource.evaluate(expr,args);
    }

    @Override
    public boolean equals(Object other){
        if (other instanceof DataSource2){
            DataSource2 otherDs = (DataSource2) other;
            return otherDs==dataSource;
        }
        return super.equals(other);
    }

    /* Encrypted string resources */
    private static final String [] strings;
    static {
        // Fills 13 slots in two passes over length-prefixed data. After the first pass with key
        // 53, the flag switches the data, the starting length and the key, and the loop stops once
        // the second pass ends.
        String[] decoded = new String[13];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char segmentLength = '4';
        int position = -1;
        int key = 53;
        boolean lastPart = false;
        while (true) {
            position++;
            decoded[count++] = decode(data.substring(position, position + segmentLength), key);
            if ((position += segmentLength) < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            // The second block is decoded with another key
            lastPart = true;
            data = "";
            dataLength = "".length();
            segmentLength = '%';
            position = -1;
            key = 115;
        }
        strings = decoded;
    }

    /**
     * Each character is XORed with the key combined with one of seven masks chosen by index modulo
     * 7; decoding again with the same key restores the input.
     */
    private static String decode(String segment, int key) {
        char[] chars = segment.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 67;
                    break;
                case 1:
                    mask = 37;
                    break;
                case 2:
                    mask = 37;
                    break;
                case 3:
                    mask = 118;
                    break;
                case 4:
                    mask = 101;
                    break;
                case 5:
                    mask = 104;
                    break;
                default:
                    mask = 24;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

}
