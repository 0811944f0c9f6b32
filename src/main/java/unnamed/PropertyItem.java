package unnamed;

import java.util.List;

import javax.swing.JComponent;

/**
 * An item of a property sheet (see {@link PropertyItemSource}): it makes the component that shows
 * it and can describe itself as text.
 */
public abstract class PropertyItem {

    private final Messages label;

    protected PropertyItem(Messages label) {
        this.label = label;
    }

    /** The item's label, or null. */
    public Messages getLabel() {
        return label;
    }

    /** Makes the component that shows the item. */
    public abstract JComponent createComponent();

    /** The item's value as text (empty for an item without value). */
    protected String describeValue() {
        return "";
    }

    /** Adds the lines that describe the item, indented by its depth in the sheet. */
    public void appendDescription(List<String> lines, int depth) {
        String text = label == null ? "" : label.toString();
        String value = describeValue();
        lines.add("\t".repeat(depth) + text + (value.isEmpty() ? "" : ": " + value));
    }
}
