package unnamed;

import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The rendering context of a document view: the display parameters of the view and the
 * values of its 3D effects (primary: size, opacity, on/off; secondary: count, spacing, length;
 * and the ratio between them). It starts with the values the user chose last. A change that is
 * applied is passed on to the listeners (the views that draw with these values).
 */
public class AppContext3 {

    private final Anchor settings = new Anchor();
    private final List<Runnable> listeners = new CopyOnWriteArrayList<>();
    private final List<SettingsListener> settingsListeners = new CopyOnWriteArrayList<>();
    private int size;
    private float opacity;
    private boolean toggle;
    private int count;
    private int spacing;
    private double length;
    private double ratio = EffectSettingsPanel.DEFAULT_RATIO;
    private final List<KeyHandler> keyHandlers = new CopyOnWriteArrayList<>();
    private final KeyEventDispatcher keyDispatcher = event -> {
        for (KeyHandler handler : keyHandlers) {
            if (handler.handleKey(event)) {
                return true;
            }
        }
        return false;
    };
    private PerformanceLevel level = PerformanceLevel.HIGH;
    private SessionState activeSession;
    /** The open document views that draw with this context. */
    private final List<DocumentView> documentViews = new CopyOnWriteArrayList<>();

    private static AppContext3 instance;

    /** The import table of the run, made when first asked for. */
    private ImportTable importTable;

    /** A context with the effect values the user chose last. */
    public AppContext3() {
        this(CacheLocator.getInstance().getPresetState());
    }

    /** A context with the effect values of the given state. */
    public AppContext3(PresetState state) {
        this.size = state.getSize();
        this.opacity = state.getOpacity() / 100f;
        this.toggle = state.isToggleEnabled();
        this.count = state.getCount();
        this.spacing = state.getSpacing();
        this.length = state.getLength();
    }

    /** The context shared by the document views of this run (created on first use). */
    public static synchronized AppContext3 getInstance() {
        if (instance == null) {
            instance = new AppContext3();
        }
        return instance;
    }

    /** The context of this run (the same as {@link #getInstance()}). */
    public static AppContext3 current() {
        return getInstance();
    }

    /** Offers the key events of the application to the handler first while it is registered. */
    public void register(KeyHandler handler) {
        App2 app = App2.getInstance();
        if (app != null) {
            app.registerKeyHandler(handler);
        }
    }

    /**
     * A dialog of the views was shown: it takes part in the key dispatching (when it handles
     * keys) until it is hidden.
     */
    public void dialogShown(java.awt.Window dialog) {
        if (dialog instanceof KeyHandler handler) {
            register(handler);
        }
    }

    /** A dialog of the views was hidden (see {@link #dialogShown}). */
    public void dialogHidden(java.awt.Window dialog) {
        if (dialog instanceof KeyHandler handler) {
            unregister(handler);
        }
    }

    /** Stops offering key events to the handler. */
    public void unregister(KeyHandler handler) {
        App2 app = App2.getInstance();
        if (app != null) {
            app.unregisterKeyHandler(handler);
        }
    }

    /** The data tree of the project that the tree views show (sources of the scene). */
    private XmlElement rootElement = new XmlElement();

    /** The data tree of the project that the tree views show. */
    public XmlElement getRootElement() {
        return rootElement;
    }

    /** The node of the data tree whose source is the layer group, or null. */
    public ContextMenuProvider findBoneNode(Bone bone) {
        return findNode(rootElement, bone);
    }

    /** The node of the data tree whose source is the document, or null. */
    public ContextMenuProvider findDocumentNode(Document2 document) {
        return findNode(rootElement, document);
    }

    private static ContextMenuProvider findNode(EntryNode parent, Object target) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            Object child = parent.getChildAt(i);
            if (!(child instanceof EntryNode)) {
                continue;
            }
            EntryNode node = (EntryNode) child;
            if (node.getObject() instanceof ContextMenuProvider) {
                ContextMenuProvider provider = (ContextMenuProvider) node.getObject();
                if (provider.getDataSource() != null && provider.getDataSource().getTarget() == target) {
                    return provider;
                }
            }
            ContextMenuProvider found = findNode(node, target);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Lets a view follow the program's selection ({@link Session}). */
    public void addListener(SelectionListener listener) {
        Session.getInstance().addListener(listener);
    }

    public void removeListener(SelectionListener listener) {
        Session.getInstance().removeListener(listener);
    }

    /** The notification list of the program (the host of the notification views): the notice panel. */
    public ExpandableController getView() {
        return FilterDialog.getInstance();
    }

    /** The open document views, in the order they were added. */
    public List<DocumentView> getDocumentViews() {
        return documentViews;
    }

    /** The main frame of the run, or null before it is shown. */
    public javax.swing.JFrame getFrame() {
        App2 app = App2.getInstance();
        return app == null ? null : app.getFrame();
    }

    /** The application controller of the run, or null if the run has none. */
    public AppController2 getController() {
        return AppController2.getInstance();
    }

    /** The table of the records the import of this run brings in (see {@link ImportPreviewDialog}). */
    public synchronized ImportTable getImportTable() {
        if (importTable == null) {
            importTable = new ImportTable();
        }
        return importTable;
    }

    /** Tells the listeners of a change of the settings they show (e.g. the import folder). */
    public void settingsChanged() {
        changed(true);
    }

    /** The display parameters of the view, by name. */
    public Anchor getSettings() {
        return settings;
    }

    /** Runs {@code listener} after each applied change. */
    public void addListener(Runnable listener) {
        listeners.add(listener);
    }

    public void removeListener(Runnable listener) {
        listeners.remove(listener);
    }

    /** Tells {@code listener} of each applied change (an editor that shows values drawn with these settings). */
    public void addListener(SettingsListener listener) {
        if (listener != null && !settingsListeners.contains(listener)) {
            settingsListeners.add(listener);
        }
    }

    public void removeListener(SettingsListener listener) {
        settingsListeners.remove(listener);
    }

    private void changed(boolean apply) {
        if (apply) {
            for (Runnable listener : listeners) {
                listener.run();
            }
            SettingsEvent event = new SettingsEvent(this);
            for (SettingsListener listener : settingsListeners) {
                listener.onSettingsChanged(event);
            }
        }
    }

    /** The size of the primary effect, in percent. */
    public int getSize() {
        return size;
    }

    /** @param apply whether to pass the change on to the views now */
    public void setSize(int size, boolean apply) {
        this.size = size;
        changed(apply);
    }

    /** The opacity of the primary effect, 0 to 1 (negative values fade it the other way). */
    public float getOpacity() {
        return opacity;
    }

    public void setOpacity(float opacity, boolean apply) {
        this.opacity = opacity;
        changed(apply);
    }

    /** Whether the primary effect is on. */
    public boolean isToggleEnabled() {
        return toggle;
    }

    /** Turns the primary effect on (1) or off (0). */
    public void setToggle(int toggle, boolean apply) {
        this.toggle = toggle != 0;
        changed(apply);
    }

    /** The number of elements of the secondary effect. */
    public int getCount() {
        return count;
    }

    public void setCount(int count, boolean apply) {
        this.count = count;
        changed(apply);
    }

    /** The spacing of the elements of the secondary effect, in percent. */
    public int getSpacing() {
        return spacing;
    }

    public void setSpacing(int spacing, boolean apply) {
        this.spacing = spacing;
        changed(apply);
    }

    /** The length of the elements of the secondary effect, in percent. */
    public double getLength() {
        return length;
    }

    /** The length as the secondary presets give it (the same value as {@link #getLength()}). */
    public double getPresetLength() {
        return length;
    }

    public void setLength(int length, boolean apply) {
        this.length = length;
        changed(apply);
    }

    /** The ratio of the secondary effect to the primary one. */
    public double getRatio() {
        return ratio;
    }

    public void setRatio(double ratio, boolean apply) {
        this.ratio = ratio;
        changed(apply);
    }

    /** The display parameters of the view, by name (the same map as {@link #getSettings()}). */
    public Anchor getAnchor() {
        return settings;
    }

    /** How much the machine can draw. */
    public PerformanceLevel getLevel() {
        return level;
    }

    public void setLevel(PerformanceLevel level) {
        this.level = level;
    }

    /** The session the user works in now, or null. */
    public SessionState getActiveSession() {
        return activeSession;
    }

    /** Sets the display value of the given role and passes it on if asked to. */
    private void update(String role, double value, boolean apply) {
        settings.put(role, value);
        changed(apply);
    }

    /** The primary display value (the view's main factor). */
    public void updatePrimary(double value, boolean apply) {
        update("primary", value, apply);
    }

    /** The secondary display value (the view's scale). */
    public void updateSecondary(double value, boolean apply) {
        update("secondary", value, apply);
    }

    /** The tertiary display value (the view's ratio). */
    public void updateTertiary(double value, boolean apply) {
        update("tertiary", value, apply);
    }

    /** A display value that does not change the preset the user chose. */
    public void updateValue(double value, boolean apply) {
        update("value", value, apply);
    }

    /** The display mode of the view. */
    public void updateDisplay(double value, boolean apply) {
        update("display", value, apply);
    }

    /**
     * Offers every key event of the program to the handler first (before the focused
     * component), until it is removed again.
     */
    public void addKeyHandler(KeyHandler handler) {
        if (keyHandlers.isEmpty()) {
            KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(keyDispatcher);
        }
        if (!keyHandlers.contains(handler)) {
            keyHandlers.add(handler);
        }
    }

    public void removeKeyHandler(KeyHandler handler) {
        keyHandlers.remove(handler);
        if (keyHandlers.isEmpty()) {
            KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keyDispatcher);
        }
    }

    /** How the user's documents are validated (read from the settings folder when first asked for). */
    public synchronized ValidationSettings getValidationSettings() {
        if (validationSettings == null) {
            validationSettings = ValidationSettings.load(CacheLocator.getInstance().getSettingsDir());
        }
        return validationSettings;
    }

    /** The records of this run (see {@link RecordIndex}). */
    public synchronized RecordIndex getRecords() {
        if (records == null) {
            records = new RecordIndex();
        }
        return records;
    }

    private ValidationSettings validationSettings;
    private RecordIndex records;

    // ----- the scene dialog (see SceneViewDialog)

    /** The host of the document the scene dialog shows (made when first asked for). */
    private DocumentHost documentHost;
    private SceneTable sceneTable;
    private DocumentViewPanel documentView;

    /** The host of the document the scene dialog shows. */
    public synchronized DocumentHost getDocumentHost() {
        if (documentHost == null) {
            documentHost = new DocumentHost();
        }
        return documentHost;
    }

    /** Shows the document that lives at the path (see {@link DocumentHost#load}). */
    public void setPath(java.nio.file.Path path) {
        getDocumentHost().load(path);
    }

    /** The panel the scene dialog shows the document in; {@link #closeDialog()} lets it go. */
    public void setDocumentView(DocumentViewPanel view) {
        this.documentView = view;
    }

    /** The table of the scene dialog (made when first asked for). */
    public synchronized SceneTable getSceneTable() {
        if (sceneTable == null) {
            sceneTable = new SceneTable();
        }
        return sceneTable;
    }

    /** The rows of the scene dialog's table: the figures of the document shown (none without one). */
    public List<Item> getEntries() {
        SceneDocument document = getDocumentHost().getDocument();
        return document == null ? new java.util.ArrayList<>() : document.getSceneData().getFigures();
    }

    /** The columns of the scene dialog's table that its filter bar searches. */
    public String[] getTableFields() {
        return new String[] {"name", "kind"};
    }

    /** The scene dialog closes: its document is closed and its panel no longer follows the program. */
    public void closeDialog() {
        getDocumentHost().close();
        if (documentView != null) {
            documentView.setActive(false);
            documentView = null;
        }
    }
}
