package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The model of the file-index window's table ({@link ObjectTreeTable}): a tree of the items
 * that the loaded files concern (see {@link CacheFile#getItems()}), with the groups of the keys
 * they were indexed for and the options of the loading. A project has one (see
 * {@link AppConfig2#getTableFactory()}). While it is active, its listeners (the tables) are told
 * each time it shows new data.
 */
public class UIFactory extends TreeModel2 {

    private boolean active;
    private TableCallback callback;
    private List<Bone> groups = Collections.emptyList();
    private Placement options = new Placement();

    /** @param app the application whose items the factory shows */
    public UIFactory(App2 app) {
        super(null, app, null);
    }

    /** Whether the factory tells its listeners of new data. */
    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /** Sets what is told after the factory showed new data (null: nothing). */
    public void setCallback(TableCallback callback) {
        this.callback = callback;
    }

    /** The groups of the keys the shown items were indexed for. */
    public List<Bone> getGroups() {
        return groups;
    }

    /** The options the shown data were loaded with. */
    public Placement getOptions() {
        return options;
    }

    /**
     * Shows new data: the items become the nodes of the tree; the listeners (while the factory is
     * active) and the callback are told.
     *
     * @param items the items
     * @param groups the groups of the keys
     * @param options the options of the loading
     */
    public void refresh(List<Item> items, List<Bone> groups, Placement options) {
        load(items);
        this.groups = groups == null ? Collections.emptyList() : new ArrayList<>(groups);
        this.options = options == null ? new Placement() : options;
        if (active) {
            final Event event = new Event();
            event.put("model", this);
            event.put("groups", this.groups);
            for (final ChangeListener2 listener : getListeners()) {
                listener.modelChanged(event);
            }
        }
        if (callback != null) {
            callback.tableChanged(this);
        }
    }
}
