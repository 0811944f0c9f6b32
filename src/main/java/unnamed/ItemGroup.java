package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * A group of items of a property sheet, with a title if it has one, laid out in columns. A
 * group can follow a flag: while the flag is off, the group is not shown.
 */
public class ItemGroup extends PropertyItem {

    private final int columns;
    private final FormLayoutBuilder layout;
    private final List<PropertyItem> items;
    private AtomicBoolean flag;

    public ItemGroup(Messages title, PropertyItem[] items) {
        this(title, 1, null, items);
    }

    public ItemGroup(Messages title, List<PropertyItem> items) {
        this(title, 1, null, items.toArray(new PropertyItem[0]));
    }

    public ItemGroup(Messages title, int columns, PropertyItem[] items) {
        this(title, columns, null, items);
    }

    /**
     * @param title   the title, or null for none
     * @param columns the number of columns (0 or 1: one)
     * @param layout  the layout of the group, or null for its columns
     * @param items   the items (a null item is left out)
     */
    public ItemGroup(Messages title, int columns, FormLayoutBuilder layout, PropertyItem[] items) {
        super(title);
        this.columns = Math.max(1, columns);
        this.layout = layout;
        this.items = new ArrayList<>(Arrays.asList(items));
    }

    /** Lets the group follow the flag (shown while it is on); gives the group. */
    public ItemGroup withFlag(AtomicBoolean flag) {
        this.flag = flag;
        return this;
    }

    @Override
    public JComponent createComponent() {
        JPanel panel = new JPanel(layout != null ? layout.build() : new MigLayout("insets 2, wrap " + columns));
        String title = getLabel() == null ? "" : getLabel().toString();
        if (!title.isEmpty()) {
            panel.setBorder(BorderFactory.createTitledBorder(title));
        }
        for (PropertyItem item : items) {
            if (item != null) {
                panel.add(item.createComponent());
            }
        }
        panel.setVisible(flag == null || flag.get());
        return panel;
    }

    @Override
    public void appendDescription(List<String> lines, int depth) {
        String title = getLabel() == null ? "" : getLabel().toString();
        int inner = depth;
        if (!title.isEmpty()) {
            lines.add("\t".repeat(depth) + title);
            inner = depth + 1;
        }
        for (PropertyItem item : items) {
            if (item != null) {
                item.appendDescription(lines, inner);
            }
        }
    }
}
