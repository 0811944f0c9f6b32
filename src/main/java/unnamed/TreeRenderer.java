package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Draws the tree column of a table of workspace entries: the entry's icon and title (with the
 * favourite star), followed by the entry's values of the given keys.
 */
public class TreeRenderer extends DefaultTreeCellRenderer {

    private static final long serialVersionUID = 1L;

    private final List<String> keys;
    private final String separator;
    private final int maxWidth;
    private final int rowHeight;

    /**
     * @param keys      the keys of the values shown after the title
     * @param separator the text put before each value
     * @param maxWidth  the widest a cell gets, in pixels
     * @param rowHeight the height of a cell, in pixels
     */
    public TreeRenderer(List<String> keys, String separator, int maxWidth, int rowHeight) {
        this.keys = new ArrayList<>(keys);
        this.separator = separator == null ? "" : separator;
        this.maxWidth = maxWidth;
        this.rowHeight = rowHeight;
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        if (value instanceof WorkspaceNode node) {
            StringBuilder text = new StringBuilder(node.getDescription());
            for (String key : keys) {
                Object item = node.getValue(key);
                if (item != null && !String.valueOf(item).isEmpty()) {
                    text.append(separator).append(item);
                }
            }
            setText(text.toString());
            javax.swing.Icon icon = node.getIcon();
            if (icon != null) {
                setIcon(icon);
            }
        }
        return this;
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        return new Dimension(Math.min(size.width, maxWidth), Math.max(size.height, rowHeight));
    }
}
