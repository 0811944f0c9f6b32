package unnamed;

import java.util.List;

import javax.swing.JComponent;

/** Makes the property sheet of a drawable item: its items, the panel that shows them and a text description. */
public interface PropertyItemSource {

    /** The panel that shows the item's sheet. */
    JComponent buildPanel(DrawableItem item);

    /** The items of the item's sheet, in order. */
    PropertyItem[] createItems(DrawableItem item);

    /** The item's sheet as text. */
    String describe(DrawableItem item);

    /** The first group of the sheet: how the item is drawn. */
    ItemGroup createRootGroup(DrawableItem item);

    /** The items of the scripts and links of the item. */
    List<PropertyItem> createScriptItems(DrawableItem item);

    /** The last item of the sheet: who made the item and when. */
    PropertyItem createSummaryItem(DrawableItem item);
}
