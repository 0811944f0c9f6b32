package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

/**
 * A panel that shows documents of the project in a view of items ({@link ItemView}): a header
 * lets the user choose which kinds of scans are shown, and a tool bar fits the view to the
 * documents, zooms, switches between perspective and parallel projection and opens the panel's
 * help. The panel shows the documents handed to it, or those of its working set; while it is
 * active and selecting is allowed it follows the program's selection (the selected item is drawn
 * as the current one). With a settings key the panel keeps its projection for the next time.
 */
public class OptionsPanel2 extends JPanel implements FolderEventListener, SelectionListener {

    private static final long serialVersionUID = 1L;

    private static final Preferences PREFERENCES = Preferences.userNodeForPackage(OptionsPanel2.class).node("views");

    private final transient Window owner;
    private final transient AppEnvironment app;
    private final ItemView view;
    private final boolean autoFit;
    private final JToolBar toolBar = new JToolBar();
    private final JPanel header = new JPanel(new FlowLayout(FlowLayout.LEFT));
    private final JToggleButton parallelButton = new JToggleButton(Messages.get("view.parallel"));
    private final Map<ScanType, JCheckBox> scanBoxes = new EnumMap<>(ScanType.class);
    private final transient Set<Document2> documents = new LinkedHashSet<>();
    private transient KernelSet kernelSet;
    private boolean active = true;
    private boolean selectionEnabled = true;
    private String helpKey;
    private String settingsKey;
    private ToolbarPosition toolbarPosition = ToolbarPosition.TOP;

    /**
     * @param owner the window the panel is shown in, or null
     * @param app the application context
     * @param renderMode when the view draws itself again
     * @param autoFit whether the view is fitted to the documents whenever they change
     * @param kernelSet the working set whose documents the panel shows, or null for none yet
     */
    public OptionsPanel2(Window owner, AppEnvironment app, RenderMode renderMode, boolean autoFit, KernelSet kernelSet) {
        super(new BorderLayout());
        this.owner = owner;
        this.app = app;
        this.autoFit = autoFit;
        this.view = new ItemView(renderMode);
        buildToolBar();
        for (ScanType type : ScanType.values()) {
            JCheckBox box = new JCheckBox(type.name(), true);
            box.addActionListener(e -> updateView());
            scanBoxes.put(type, box);
            header.add(box);
        }
        add(header, BorderLayout.NORTH);
        add(view, BorderLayout.CENTER);
        add(toolBar, toolbarPosition.getConstraint());
        if (kernelSet != null) {
            setKernelSet(kernelSet);
        }
    }

    private void buildToolBar() {
        toolBar.setFloatable(false);
        JButton fit = new JButton(Messages.get("view.fit"));
        fit.addActionListener(e -> {
            view.fitAll();
            view.refreshView();
        });
        JButton zoomIn = new JButton("+");
        zoomIn.addActionListener(e -> {
            view.zoom(1.25);
            view.refreshView();
        });
        JButton zoomOut = new JButton("-");
        zoomOut.addActionListener(e -> {
            view.zoom(0.8);
            view.refreshView();
        });
        parallelButton.addActionListener(e -> {
            view.setProjection(parallelButton.isSelected() ? Projection.ORTHOGRAPHIC : Projection.PERSPECTIVE);
            view.refreshView();
            saveSettings();
        });
        JButton help = new JButton(Messages.get("help"));
        help.addActionListener(e -> new HelpAction(this, "", helpKey).actionPerformed(e));
        toolBar.add(fit);
        toolBar.add(zoomIn);
        toolBar.add(zoomOut);
        toolBar.add(parallelButton);
        toolBar.addSeparator();
        toolBar.add(help);
    }

    /** The view of the panel. */
    public ItemView getView() {
        return view;
    }

    public AppEnvironment getApp() {
        return app;
    }

    /** Names the panel and its view. */
    public void setPanelName(String name) {
        setName(name);
        view.setViewName(name);
    }

    /** Whether the user may drag the points of the items shown. */
    public void setEditable(boolean editable) {
        view.setEditable(editable);
    }

    /** Whether the user may pan the view by dragging. */
    public void setDragEnabled(boolean enabled) {
        view.setPanEnabled(enabled);
    }

    /** Whether a click selects an item, and whether the panel follows the program's selection. */
    public void setSelectionEnabled(boolean enabled) {
        this.selectionEnabled = enabled;
        view.setSelectionEnabled(enabled);
    }

    /**
     * Sets whether the scans of a kind (the items whose kind is the kind's name) are shown.
     *
     * @param shown whether they are shown
     * @param locked whether the user may not change it
     */
    public void setScanOption(ScanType type, boolean shown, boolean locked) {
        JCheckBox box = scanBoxes.get(type);
        box.setSelected(shown);
        box.setEnabled(!locked);
        updateView();
    }

    public void setToolbarVisible(boolean visible) {
        toolBar.setVisible(visible);
    }

    public void setHeaderVisible(boolean visible) {
        header.setVisible(visible);
    }

    /** Puts the tool bar above or below the view. */
    public void setToolbarPosition(ToolbarPosition position) {
        this.toolbarPosition = position == null ? ToolbarPosition.TOP : position;
        remove(toolBar);
        add(toolBar, toolbarPosition.getConstraint());
        revalidate();
    }

    /** The help page the panel's help button opens ({@code help/<key>.html}). */
    public void setHelpKey(String key) {
        this.helpKey = key;
    }

    /** The key under which the panel keeps its projection; a projection kept before is taken. */
    public void setSettingsKey(String key) {
        this.settingsKey = key;
        if (key == null || key.isEmpty()) {
            return;
        }
        String saved = PREFERENCES.get(key + ".projection", null);
        if (saved != null) {
            try {
                Projection projection = Projection.valueOf(saved);
                view.setProjection(projection);
                parallelButton.setSelected(projection == Projection.ORTHOGRAPHIC);
            }
            catch (IllegalArgumentException e) {
                Log.logger.debug("unknown projection " + saved + " of view " + key);
            }
        }
    }

    private void saveSettings() {
        if (settingsKey != null && !settingsKey.isEmpty()) {
            PREFERENCES.put(settingsKey + ".projection", view.getProjection().name());
        }
    }

    /** Whether the panel follows the program; an inactive panel ignores the selection. */
    public void setActive(boolean active) {
        this.active = active;
        if (active) {
            updateView();
        }
    }

    /** Shows the documents of a working set. */
    public void setKernelSet(KernelSet set) {
        this.kernelSet = set;
        documents.clear();
        if (set != null) {
            documents.addAll(set.getItems());
        }
        updateView();
    }

    /**
     * Shows documents.
     *
     * @param shown the documents
     * @param set their working set, or null to keep the one shown
     * @param add whether they are added to those shown (false: they replace them)
     */
    public void showDocuments(Set<? extends Document2> shown, KernelSet set, boolean add) {
        if (set != null) {
            this.kernelSet = set;
        }
        if (!add) {
            documents.clear();
        }
        if (shown != null) {
            documents.addAll(shown);
        }
        updateView();
    }

    /** The working set shown, or null. */
    public KernelSet getKernelSet() {
        return kernelSet;
    }

    /** Shows the documents whose kind of scan is switched on. */
    private void updateView() {
        List<Document2> visible = new ArrayList<>();
        for (Document2 document : documents) {
            if (isShown(document)) {
                visible.add(document);
            }
        }
        view.setItems(visible);
        if (autoFit) {
            view.fitAll();
        }
        view.refreshView();
    }

    private boolean isShown(Document2 document) {
        if (!(document instanceof Item)) {
            return true;
        }
        String kind = ((Item) document).getKind();
        for (Map.Entry<ScanType, JCheckBox> entry : scanBoxes.entrySet()) {
            if (entry.getKey().name().equalsIgnoreCase(kind)) {
                return entry.getValue().isSelected();
            }
        }
        return true;
    }

    /** The selected item, if shown, becomes the view's current item. */
    @Override
    public void onSelectionChanged(SelectionEvent e) {
        if (!active || !selectionEnabled) {
            return;
        }
        Item selected = e.getFirstItem();
        view.setCurrent(selected);
        view.refreshView();
    }

    /** An item shown changed: the view is drawn again. */
    @Override
    public void onItemEvent(ItemEvent event) {
        if (active && event.getItem() instanceof Document2 && documents.contains(event.getItem())) {
            view.refreshView();
        }
    }
}
