package unnamed;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JPanel;

import geometry.Vector3;

/**
 * The item view of the inspection frame ({@link MainFrame}): a view of items ({@link ItemView})
 * under its tool bar ({@link MainToolBar}). It shows the item the user selects in the program,
 * with the item it is paired with (see {@link Settings#findPartner}), unless the view is pinned
 * to its item. The view mode gives the side the items are seen from: mode 1 looks along the x
 * axis (from the left with x axis 1, from the right with 2), mode 2 along the y axis (from the
 * front with y axis 1, from the back with 2). The frame's information panel shows the current
 * item, the tool bar follows it, and the listeners ({@link ChangeListener2}) are told when the
 * mode or the current item changes; with the sound on, the view beeps when it takes an item.
 */
public class AppController extends JPanel implements SelectionListener, ClickListener, FolderEventListener {

    private static final long serialVersionUID = 1L;

    private final transient MainFrame owner;
    private final transient AppEnvironment app;
    private final ItemView view = new ItemView(RenderMode.AUTOMATIC);
    private final transient MainToolBar toolBar;
    private final transient List<ChangeListener2> listeners = new CopyOnWriteArrayList<>();
    private final transient Set<Document2> documents = new LinkedHashSet<>();
    private transient KernelSet kernelSet;
    private transient Item currentItem;
    private int mode = 1;
    private int xAxis = 1;
    private int yAxis = 1;
    private boolean soundEnabled = true;
    private boolean pinned;
    private boolean active = true;

    /**
     * @param owner the inspection frame
     * @param app the application context
     * @param withToolBar whether the view has its tool bar
     */
    public AppController(MainFrame owner, AppEnvironment app, boolean withToolBar) {
        super(new BorderLayout());
        this.owner = owner;
        this.app = app;
        view.setGridVisible(true);
        view.setSnapEnabled(true);
        view.setLabelsVisible(true);
        add(view, BorderLayout.CENTER);
        toolBar = withToolBar ? new MainToolBar(this) : null;
        if (toolBar != null) {
            add(toolBar.getToolBar(), BorderLayout.NORTH);
        }
        updateDirection();
    }

    public MainFrame getOwner() {
        return owner;
    }

    public AppEnvironment getApp() {
        return app;
    }

    /** The view of the items. */
    public ItemView getView() {
        return view;
    }

    /** The view's tool bar, or null when it has none. */
    public MainToolBar getToolBar() {
        return toolBar;
    }

    // ----- the current item

    /** The item the view shows as the current one, or null. */
    public Item getCurrentItem() {
        return currentItem;
    }

    /** Makes an item the current one: the view turns to it and the information panel shows it. */
    public void setCurrentItem(Item item) {
        if (item == currentItem) {
            return;
        }
        currentItem = item;
        view.setCurrent(item);
        if (item != null) {
            view.focus(item, null, false, CameraAction.LOOKAT);
            if (soundEnabled) {
                Toolkit.getDefaultToolkit().beep();
            }
        }
        if (owner != null && owner.detailPanel != null) {
            owner.detailPanel.setItem(item);
        }
        refreshToolBar();
        fire(ChangeType.SELECTION_CHANGED, item, false);
    }

    /** Whether the view keeps its item when the user selects another. */
    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public boolean isSoundEnabled() {
        return soundEnabled;
    }

    public void setSoundEnabled(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
    }

    // ----- the view mode

    /** The view mode: 1 along the x axis, 2 along the y axis. */
    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /** The side seen in mode 1: 1 from the left, 2 from the right. */
    public int getXAxis() {
        return xAxis;
    }

    public void setXAxis(int xAxis) {
        this.xAxis = xAxis;
    }

    /** The side seen in mode 2: 1 from the front, 2 from the back. */
    public int getYAxis() {
        return yAxis;
    }

    public void setYAxis(int yAxis) {
        this.yAxis = yAxis;
    }

    /** Turns the view to the mode and sides set; the listeners are told. */
    public void updateMode() {
        updateDirection();
        view.refreshView();
        fire(ChangeType.STRUCTURE_MODIFIED, currentItem, false);
    }

    private void updateDirection() {
        Vector3 up = new Vector3(0, 0, 1);
        if (mode == 1) {
            view.setDirection(new Vector3(xAxis == 1 ? 1 : -1, 0, 0), up);
        } else {
            view.setDirection(new Vector3(0, yAxis == 1 ? 1 : -1, 0), up);
        }
    }

    // ----- what is shown

    /**
     * Shows documents.
     *
     * @param shown the documents
     * @param set their working set, or null to keep the one shown
     * @param add whether they are added to those shown (false: they replace them)
     */
    public void showDocuments(Set<? extends Document2> shown, KernelSet set, boolean add) {
        if (set != null) {
            kernelSet = set;
        }
        if (!add) {
            documents.clear();
        }
        if (shown != null) {
            documents.addAll(shown);
        }
        view.setItems(documents);
        view.refreshView();
    }

    /** The working set shown, or null. */
    public KernelSet getKernelSet() {
        return kernelSet;
    }

    /**
     * Draws the view and its tool bar again after the current item changed.
     *
     * @param untagChildren whether the other items shown lose their highlight
     * @param afterSplit whether the item's extent changed (the view is fitted to it again)
     */
    public void refresh(boolean untagChildren, boolean afterSplit) {
        if (untagChildren) {
            for (Item item : view.getItems()) {
                if (item != currentItem) {
                    item.setHighlighted(false);
                }
            }
        }
        if (afterSplit && currentItem != null) {
            view.focus(currentItem, null, true, CameraAction.LOOKAT);
        }
        view.refreshView();
        refreshToolBar();
    }

    /** Whether the view follows the program; an inactive view ignores the selection. */
    public void setActive(boolean active) {
        this.active = active;
        if (active) {
            view.refreshView();
        }
    }

    public boolean isActive() {
        return active;
    }

    // ----- listeners

    /** Adds a listener to the changes of the view's mode and current item. */
    public void addListener(ChangeListener2 listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ChangeListener2 listener) {
        listeners.remove(listener);
    }

    private void fire(ChangeType type, Item item, boolean silent) {
        ChangeEvent2 event = new ChangeEvent2(this, type, item, silent);
        for (ChangeListener2 listener : listeners) {
            listener.onModelChange(event);
        }
    }

    private void refreshToolBar() {
        if (toolBar != null) {
            toolBar.refreshControls();
        }
    }

    /** The selected item becomes the current one, shown with its partner (unless the view is pinned). */
    @Override
    public void onSelectionChanged(SelectionEvent e) {
        if (!active || pinned) {
            return;
        }
        Item item = e.getFirstItem();
        if (item == null) {
            return;
        }
        Set<Document2> shown = new LinkedHashSet<>();
        shown.add(item);
        Item partner = Settings.findPartner(item);
        if (partner != null) {
            shown.add(partner);
        }
        showDocuments(shown, item.getKernelSet(), false);
        setCurrentItem(item);
    }

    @Override
    public void onInserted(ClickEvent e) {
        view.refreshView();
    }

    @Override
    public void onUpdated(ClickEvent e) {
        if (e.getItem() != null && e.getItem() == currentItem) {
            refreshToolBar();
        }
        view.refreshView();
    }

    @Override
    public void onDeleted(ClickEvent e) {
        if (e.getItem() != null && e.getItem() == currentItem) {
            setCurrentItem(null);
        }
        view.refreshView();
    }

    @Override
    public void onChanged(ClickEvent e) {
        view.refreshView();
    }

    @Override
    public void onModified(ClickEvent e) {
        onUpdated(e);
    }

    /** The current item's data changed: the view and the listeners follow. */
    @Override
    public void onItemEvent(ItemEvent event) {
        if (event.getItem() == currentItem && currentItem != null) {
            view.refreshView();
            refreshToolBar();
            fire(ChangeType.STRUCTURE_MODIFIED, currentItem, event.isSilent());
        }
    }
}
