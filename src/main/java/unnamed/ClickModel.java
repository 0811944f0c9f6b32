package unnamed;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.SwingUtilities;

/**
 * A group of scene items, as the scene settings index them for pairing, and the model of an
 * item table ({@link ClickCountTable}) that lists them: the items of the open project's working
 * set ({@link AppRegistry#getActiveKernelSet}) that pass the model's filter. The model reads them
 * again when items are added to the project or removed, and tells the tables and views
 * ({@link AppRegistry#getNotifier}) when one of its items changes.
 */
public class ClickModel implements FolderEventListener, ChangeListener2 {

    private final List<Item> items = new ArrayList<>();
    private final AppEnvironment app;
    private final Component owner;
    private final Predicate<Item> filter;
    private final DataPanel dataPanel = new DataPanel("");
    private OptionsProvider optionsProvider;
    private ClickCountTable table;

    /**
     * @param app the application context
     * @param owner the window the model's table is shown in, or null
     * @param filter which items of the working set the model lists (null: all)
     */
    public ClickModel(AppEnvironment app, Component owner, Predicate<Item> filter) {
        this.app = app;
        this.owner = owner;
        this.filter = filter;
        reload();
    }

    public AppEnvironment getApp() {
        return app;
    }

    /** The window the model's table is shown in, or null. */
    public Component getOwner() {
        return owner;
    }

    /** The data tree of a table that lists the group: a row ({@link ClickViewNode}) an item. */
    public XmlElement getRootElement() {
        XmlElement root = new XmlElement();
        for (Item item : items) {
            root.add(new ClickViewNode(item));
        }
        return root;
    }

    /** The data tree the model's table is made on (kept up to date by {@link #reload()}). */
    public DataPanel getDataPanel() {
        return dataPanel;
    }

    /** The items of the group, in order (a live list). */
    public List<Item> getItems() {
        return items;
    }

    /** Hands each item of the group to the consumer, in order. */
    public void forEachItem(Consumer<Item> consumer) {
        for (Item item : new ArrayList<>(items)) {
            consumer.accept(item);
        }
    }

    /** The options of the checks of the model's items. */
    public OptionsProvider getOptionsProvider() {
        return optionsProvider;
    }

    public void setOptionsProvider(OptionsProvider optionsProvider) {
        this.optionsProvider = optionsProvider;
    }

    /** The table that lists the model. */
    public ClickCountTable getTable() {
        return table;
    }

    public void setTable(ClickCountTable table) {
        this.table = table;
    }

    /** Reads the items of the working set that pass the filter again; the table shows them. */
    public void reload() {
        items.clear();
        for (Item item : AppRegistry.getActiveKernelSet().getItems()) {
            if (filter == null || filter.test(item)) {
                items.add(item);
            }
        }
        dataPanel.setItems(items);
        Settings.markIndexDirty();
        if (table != null) {
            table.refresh();
        }
        AppRegistry.getNotifier().fireChanged(new ClickEvent(this, null));
    }

    /** The first item of the group, from which its menus start, or null when the group is empty. */
    public Item getRootItem() {
        return items.isEmpty() ? null : items.get(0);
    }

    /** The program's selection, to which the group's menus add items. */
    public Session getSelection() {
        return Session.getInstance();
    }

    /** Tells the tables and views that an item of the group changed. */
    public void refreshItem(Item item) {
        if (item != null && items.contains(item)) {
            AppRegistry.getNotifier().fireUpdated(new ClickEvent(this, item));
        }
    }

    /** An item of the model changed: the tables and views are told. */
    @Override
    public void onItemEvent(ItemEvent event) {
        if (event.getItem() instanceof Item item) {
            refreshItem(item);
        }
    }

    /** Items were added to the project or removed: the model reads its items again. */
    @Override
    public void onModelChange(ChangeEvent2 event) {
        switch (event.getType()) {
            case ITEM_ADDED:
            case ITEM_DELETED:
            case STRUCTURE_MODIFIED:
                if (SwingUtilities.isEventDispatchThread()) {
                    reload();
                } else {
                    SwingUtilities.invokeLater(this::reload);
                }
                break;
            default:
                break;
        }
    }
}
