package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * The working set of the open project: its folder, the name its exports are given, the items
 * it holds (those added to it and the items the program has open, see {@link App2#getOpenItems})
 * and the options of its checks.
 */
public class KernelSet extends FolderSelection {

    private final String name;
    private final Path directory;
    private final List<Item> items = new ArrayList<>();
    private final OptionsProvider optionsProvider = new OptionsProvider();

    /**
     * @param name the name of the set (the project's name)
     * @param directory the folder of the set, or null
     */
    public KernelSet(String name, Path directory) {
        this.name = name == null || name.isBlank() ? "project" : name;
        this.directory = directory;
    }

    public String getName() {
        return name;
    }

    /** The folder of the set, or null. */
    public Path getDirectory() {
        return directory;
    }

    /** The name the set's export files are given (without extension): its name, safe for a file name. */
    public String getFileName() {
        return name.replaceAll("[\\\\/:*?\"<>|]", "_");
    }

    public OptionsProvider getOptionsProvider() {
        return optionsProvider;
    }

    /** The items of the set: those added to it, then the other items the program has open. */
    public List<Item> getItems() {
        List<Item> all;
        synchronized (items) {
            all = new ArrayList<>(items);
        }
        App2 app = App2.getInstance();
        if (app != null) {
            for (FileOptions open : app.getOpenItems()) {
                if (open instanceof Item && !all.contains(open)) {
                    all.add((Item) open);
                }
            }
        }
        return all;
    }

    /** Whether the set holds the document. */
    public boolean contains(Document2 document) {
        return document instanceof Item && getItems().contains(document);
    }

    /** Adds an item; the program's change listeners are told. */
    public void add(Item item) {
        synchronized (items) {
            if (item == null || items.contains(item)) {
                return;
            }
            items.add(item);
        }
        fire(ChangeType.ITEM_ADDED, item);
    }

    /** Removes an item; the program's change listeners are told. */
    public void remove(Item item) {
        boolean removed;
        synchronized (items) {
            removed = items.remove(item);
        }
        if (removed) {
            fire(ChangeType.ITEM_DELETED, item);
        }
    }

    private void fire(ChangeType type, Item item) {
        App2 app = App2.getInstance();
        if (app != null) {
            app.fireChange(new ChangeEvent2(this, type, item));
        }
    }

    /** The registry of the project's sources: the open project's, else the set's own. */
    private final Registry ownRegistry = new Registry();

    /** The layers of the set when no project is open. */
    private LayerFactory ownLayers;

    /** The registry of the sources of the open project (the set's own when no project is open). */
    public Registry registry() {
        Context project = AppContext2.getInstance().getContext();
        return project != null && project.getRegistry() != null ? project.getRegistry() : ownRegistry;
    }

    /** The program's selection (see {@link Session}). */
    public Session selection() {
        return Session.getInstance();
    }

    /** The root layer of the open project (the set's own when no project is open). */
    public synchronized LayerFactory layers() {
        Context project = AppContext2.getInstance().getContext();
        if (project != null) {
            return project.getLayerFactory();
        }
        if (ownLayers == null) {
            ownLayers = new LayerFactory(0, name);
        }
        return ownLayers;
    }
}
