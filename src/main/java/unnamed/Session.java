package unnamed;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

/**
 * The program's selection: the objects the user selected in any view. Views select through
 * {@link #select(Object)} and follow the selection as {@link SelectionListener}s; the
 * listeners are told on the event thread.
 */
public class Session {

    private static final Session INSTANCE = new Session();
    private static final String SESSION_ID = java.util.UUID.randomUUID().toString();

    private final Set<Object> selection = new LinkedHashSet<>();
    private volatile FormatSpec format = new FormatSpec(LengthUnit.METRE, 3);
    private final List<SelectionListener> listeners = new CopyOnWriteArrayList<>();
    private final List<Object> registered = new CopyOnWriteArrayList<>();
    private DocumentStore space;

    protected Session() {
    }

    /** The program's selection. */
    public static Session getInstance() {
        return INSTANCE;
    }

    /** The id of this run's session (made when the program starts). */
    public static String getId() {
        return SESSION_ID;
    }

    /** Same as {@link #getInstance()}. */
    public static Session current() {
        return INSTANCE;
    }

    /** Same as {@link #getInstance()}. */
    public static Session getCurrent() {
        return INSTANCE;
    }

    /** Same as {@link #getInstance()}. */
    public static Session get() {
        return INSTANCE;
    }

    /** The state of the session that views apply: the selected objects, in the order they were selected. */
    public Set<Object> getState() {
        return getSelection();
    }

    /** The name of the session, as the log writes it: its id. */
    public String getName() {
        return SESSION_ID;
    }

    /**
     * Whether a transform of the given kind can be applied now: a move or a turn, on an item
     * that the manipulator holds and that can be changed.
     *
     * @param selection the view selection the transform is made in, or null for the manipulator's
     */
    public boolean canApply(TransformKind kind, Selection selection) {
        if (kind == null || kind == TransformKind.DEFAULT) {
            return false;
        }
        FileOptions held = ManipulatorManager.getInstance().getHeld();
        if (held == null || held.isReadOnly()) {
            return false;
        }
        return selection == null || selection.isEnabled();
    }

    /**
     * The user the run's licence session is for, or null when there is no valid licence
     * session.
     */
    public String getUser() {
        AppContext2 context = AppContext2.getInstance();
        AppInfo licence = context.getAppInfo();
        return licence != null && licence.isValid() ? context.getSessionName() : null;
    }

    /** The project open in this run, or null. */
    public Context getProject() {
        return AppContext2.getInstance().getContext();
    }

    /** The project open in this run, or null (the same as {@link #getProject()}). */
    public Context getContext() {
        return getProject();
    }

    /** The root of the scene's coordinates: the project open in this run, or null. */
    public static Context getRoot() {
        return INSTANCE.getProject();
    }

    /**
     * The store of the scans of the project open in this run, in the project's folder (the
     * working folder when no project is open); a new store when the project changed.
     */
    public synchronized DocumentStore getSpace() {
        Context project = getProject();
        java.nio.file.Path folder = project != null && project.getDirectory() != null ? project.getDirectory()
                : java.nio.file.Paths.get("").toAbsolutePath();
        if (space == null || !folder.equals(space.getFolder())) {
            space = new DocumentStore(folder);
        }
        return space;
    }

    /** The project open in this run as its configuration (see {@link PlayerProfile}), or null. */
    public static AppConfig2 getConfig() {
        Context project = INSTANCE.getProject();
        return project instanceof AppConfig2 ? (AppConfig2) project : null;
    }

    /** The coordinate format that positions are given in unless another is chosen: the views' format. */
    public Format getDefaultFormat() {
        return getFormat();
    }

    /**
     * The coordinate formats positions can be given in: the views' format when {@code withCurrent}
     * is set (the program defines no other format of its own).
     */
    public static Format[] getFormats(boolean withCurrent) {
        return withCurrent ? new Format[] { INSTANCE.getFormat() } : new Format[0];
    }

    /** How the views show lengths. */
    public FormatSpec getFormat() {
        return format;
    }

    public void addListener(SelectionListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(SelectionListener listener) {
        listeners.remove(listener);
    }

    /** Selects one object instead of the current selection; null empties the selection. */
    public void select(Object object) {
        synchronized (selection) {
            selection.clear();
            if (object != null) {
                selection.add(object);
            }
        }
        fire(object == null ? SelectionEventType.SELECTION_CLEARED : SelectionEventType.SELECTION_CHANGED);
    }

    /** Adds an object to the selection. */
    public void addToSelection(Object object) {
        if (object == null) {
            return;
        }
        synchronized (selection) {
            selection.add(object);
        }
        fire(SelectionEventType.MULTI_SELECTION);
    }

    /** Where the program's tables register so that others find them: the run's context (see {@link AppContext2#register}). */
    public static AppContext2 getTableRegistry() {
        return AppContext2.getInstance();
    }

    /** Adds an item to the selection (the same as {@link #addToSelection}). */
    public void addItem(Object item) {
        addToSelection(item);
    }

    /** Adds items to the selection; the listeners are told once. */
    public void addItems(java.util.Collection<?> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        synchronized (selection) {
            for (Object item : items) {
                if (item != null) {
                    selection.add(item);
                }
            }
        }
        fire(SelectionEventType.MULTI_SELECTION);
    }

    /**
     * Hands an event of an item to the program's folder listeners (see
     * {@link AppContext2#fireItemEvent}), on the event thread.
     *
     * @param event the event
     * @param done what runs once the listeners were told, or null
     */
    public void post(ItemEvent event, Runnable done) {
        runOnEventThread(() -> {
            AppContext2.getInstance().fireItemEvent(event);
            if (done != null) {
                done.run();
            }
        });
    }

    /** The selected objects, in the order they were selected. */
    public Set<Object> getSelection() {
        synchronized (selection) {
            return Collections.unmodifiableSet(new LinkedHashSet<>(selection));
        }
    }

    /** Tells the listeners that the shown data were reloaded. */
    public void refresh() {
        RefreshEvent e = new RefreshEvent(this);
        runOnEventThread(() -> {
            for (SelectionListener l : listeners) {
                l.onRefresh(e);
            }
        });
    }

    private void fire(SelectionEventType type) {
        Set<Object> documents = new LinkedHashSet<>();
        Set<Bone> bones = new LinkedHashSet<>();
        for (Object o : getSelection()) {
            if (o instanceof Bone) {
                bones.add((Bone) o);
            } else {
                documents.add(o);
            }
        }
        SelectionEvent e = new SelectionEvent(this, type, documents, bones);
        runOnEventThread(() -> {
            for (SelectionListener l : listeners) {
                l.onSelectionChanged(e);
            }
        });
    }

    private static void runOnEventThread(Runnable r) {
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            SwingUtilities.invokeLater(r);
        }
    }

    /** The format lengths are shown in (the same as {@link #getFormat()}). */
    public FormatSpec getSpec() {
        return getFormat();
    }

    /** Makes an item known to the session (an item a tool made); an item is registered once. */
    public void register(Object item) {
        if (item != null && !registered.contains(item)) {
            registered.add(item);
        }
    }

    /** The items made known to the session, in order. */
    public List<Object> getRegistered() {
        return java.util.Collections.unmodifiableList(registered);
    }

    /** The extension of the document files the selection opens (see {@link #open}): the documents' store files. */
    public static final String EXTENSION = Document2.STORE_EXTENSION;

    /** The project open in this run, or null (the same as {@link #getProject()}). */
    public Context context() {
        return getProject();
    }

    /**
     * The tag of the selection: the name of the first selected group, or of the group the first
     * selected document hangs in; null when nothing that hangs in a group is selected.
     */
    public String getTag() {
        for (Object selected : getSelection()) {
            if (selected instanceof Bone bone) {
                return bone.getName();
            }
            if (selected instanceof Document2 document && document.getBone() != null) {
                return document.getBone().getName();
            }
        }
        return null;
    }

    /**
     * The document of that id (or, failing that, of that name) among the selected objects, the
     * items made known to the session, the items the program has open and the working set of the
     * open project; null when there is none.
     */
    public Document3 find(String id) {
        if (id == null) {
            return null;
        }
        List<Object> candidates = new java.util.ArrayList<>(getSelection());
        candidates.addAll(registered);
        App2 app = App2.getInstance();
        if (app != null) {
            candidates.addAll(app.getOpenItems());
        }
        candidates.addAll(AppRegistry.getActiveKernelSet().getItems());
        Document3 byName = null;
        for (Object candidate : candidates) {
            if (candidate instanceof Document3 document) {
                if (id.equals(String.valueOf(document.getId()))) {
                    return document;
                }
                if (byName == null && id.equals(document.getName())) {
                    byName = document;
                }
            }
        }
        return byName;
    }

    /**
     * Opens a document file (a store file, see {@link #EXTENSION}): the document is read and made
     * known to the session, and a record of it is given back for the views to show.
     *
     * @return the record of the document, or null when the file can not be read
     */
    public Record open(String path) {
        if (path == null || path.isBlank()) {
            return null;
        }
        java.nio.file.Path file;
        try {
            file = java.nio.file.Paths.get(path).toAbsolutePath();
        } catch (java.nio.file.InvalidPathException e) {
            Log.warn("Not a document file: {}", path);
            return null;
        }
        String name = file.getFileName().toString();
        if (name.endsWith(EXTENSION)) {
            name = name.substring(0, name.length() - EXTENSION.length());
        }
        Document3 document = new Document3(0L, name, file.getParent());
        if (!document.load(file, false)) {
            Log.warn("Cannot read the document file {}", file);
            return null;
        }
        register(document);
        Record record = new Record(file.toString(), new RecordContext(null, document), ContentKind.ViewportObjects);
        record.setName(document.getName());
        return record;
    }

    /**
     * Takes over what an import brought in: its documents are added to the working set it
     * imported into, made known to the session and selected; the views are shown again.
     */
    public void load(ImportSession session) {
        KernelSet target = session.getTarget();
        List<Document2> documents = session.getDocuments();
        synchronized (selection) {
            selection.clear();
            for (Document2 document : documents) {
                selection.add(document);
            }
        }
        for (Document2 document : documents) {
            if (target != null && document instanceof Item item) {
                target.add(item);
            }
            register(document);
        }
        fire(documents.isEmpty() ? SelectionEventType.SELECTION_CLEARED : SelectionEventType.SELECTION_CHANGED);
        refresh();
    }
}
