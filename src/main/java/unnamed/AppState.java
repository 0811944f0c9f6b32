package unnamed;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JPanel;

import org.w3c.dom.Element;

import geometry.Point3d;
import geometry.Transform;
import geometry.Vector3;

/**
 * The state of an open view of the project, and the panel that shows it: the record the view
 * shows, with the history of the records it showed before (to go back and forth), how it shows
 * it ({@link PageKey}: pinned to it, with the grid over it; mirrored or hidden), its camera and
 * its canvas. The view that has the user's attention makes its state the current one; while no
 * view is open there is no current state. The {@link StateListener}s of a state are told when
 * its history changes, when it shows a new image and when it is shut down.
 */
public class AppState extends JPanel implements AudioSource {

    private static final long serialVersionUID = 1L;

    /** The spacing of the grid drawn over the view, in pixels. */
    private static final int GRID_SPACING = 50;

    private static AppState current;
    private static int created;

    /** The state of the view in use, or null while no view is open. */
    public static synchronized AppState current() {
        return current;
    }

    /** Makes this the state of the view in use. */
    public synchronized void activate() {
        synchronized (AppState.class) {
            current = this;
        }
    }

    /** The view of this state was closed: it is no longer the current one. */
    public synchronized void close() {
        ALL.remove(this);
        synchronized (AppState.class) {
            if (current == this) {
                current = null;
            }
        }
    }

    /** The states of the open views, in the order they were made. */
    private static final java.util.List<AppState> ALL = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** What the view shows of the sites of the project. */
    public volatile ViewMode viewMode = ViewMode.DEFAULT;

    private transient volatile Record record;
    private final transient CameraView view = new CameraView();
    private final SceneCanvas canvas = new SceneCanvas();
    private final transient List<StateListener> listeners = new CopyOnWriteArrayList<>();
    /** The records shown before the current one (latest first), and those to go forward to again. */
    private final transient Deque<Record> back = new ArrayDeque<>();
    private final transient Deque<Record> forward = new ArrayDeque<>();
    private String viewName;
    private volatile PageKey pageKey = PageKey.STANDARD;
    private volatile boolean hidden;
    private volatile boolean mirrored;
    private volatile boolean active;

    /** The state of a new view; it is among the open ones until it is closed. */
    public AppState() {
        super(new BorderLayout());
        synchronized (AppState.class) {
            created++;
            viewName = Messages.format("View {0}", String.valueOf(created));
        }
        setName(viewName);
        add(canvas, BorderLayout.CENTER);
        ALL.add(this);
    }

    /** The states of the open views, in the order they were made. */
    public static java.util.List<AppState> all() {
        return java.util.Collections.unmodifiableList(ALL);
    }

    /** The record the view shows, or null. */
    public Record getRecord() {
        return record;
    }

    /**
     * Makes the view show a record (null: none). The record it showed goes to the back of its
     * history; the records to go forward to are forgotten.
     */
    public void setRecord(Record record) {
        synchronized (this) {
            final Record old = this.record;
            if (old == record) {
                return;
            }
            if (old != null) {
                back.push(old);
            }
            forward.clear();
            this.record = record;
        }
        fire(UpdateEvent.Type.EVT_TYPE_HISTORY_CHANGE);
        showImage();
    }

    /** The 3D view of the state: its cameras and the list of its items. */
    public CameraView view() {
        return view;
    }

    /** The name of the view, as its title shows it. */
    public String getViewName() {
        return viewName;
    }

    /** Whether the view's record has changes its file does not hold yet. */
    public boolean isMarked() {
        final Record shown = record;
        return shown != null && shown.getSyncState() == SyncState.MODIFIED;
    }

    /** Whether the view may not change its record: the record is read-only. */
    public boolean isLocked() {
        final Record shown = record;
        return shown != null && shown.isReadOnly();
    }

    // --- the history of the records shown

    /** The names of the records to go back to, latest first. */
    public synchronized String[] getPrimaryHistory() {
        return names(back);
    }

    /** The names of the records to go forward to again, next first. */
    public synchronized String[] getSecondaryHistory() {
        return names(forward);
    }

    /** Goes back to the record shown before (nothing if there is none). */
    public void runPrimaryHistory() {
        if (move(back, forward)) {
            fire(UpdateEvent.Type.EVT_TYPE_HISTORY_CHANGE);
            showImage();
        }
    }

    /** Goes forward again to the record left by going back (nothing if there is none). */
    public void runSecondaryHistory() {
        if (move(forward, back)) {
            fire(UpdateEvent.Type.EVT_TYPE_HISTORY_CHANGE);
            showImage();
        }
    }

    private synchronized boolean move(Deque<Record> from, Deque<Record> to) {
        if (from.isEmpty()) {
            return false;
        }
        if (record != null) {
            to.push(record);
        }
        record = from.pop();
        return true;
    }

    private static String[] names(Deque<Record> records) {
        final String[] names = new String[records.size()];
        final Iterator<Record> iterator = records.iterator();
        for (int i = 0; i < names.length; i++) {
            names[i] = String.valueOf(iterator.next().getName());
        }
        return names;
    }

    // --- how the view shows its record

    /** How the view shows its record. */
    public PageKey getPageKey() {
        return pageKey;
    }

    public void setPageKey(PageKey pageKey) {
        this.pageKey = pageKey == null ? PageKey.STANDARD : pageKey;
        showImage();
    }

    /** Whether the view is pinned to its record. */
    public boolean isPinned() {
        return pageKey.isPinnedMode();
    }

    /** Whether the view shows the grid over its record. */
    public boolean isGridShown() {
        return pageKey.isGridMode();
    }

    /** Whether the view's image is hidden. */
    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        canvas.setVisible(!hidden);
        showImage();
    }

    /** Whether the view's image is shown mirrored (left to right). */
    public boolean isMirrored() {
        return mirrored;
    }

    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
        showImage();
    }

    /** Centres the view on its record again: the canvas is reset and the camera looks at the record's point, if it has one. */
    public void runExtraAction() {
        canvas.reset();
        final Record shown = record;
        if (shown != null && shown.getLookAt() != null) {
            view.moveTo(view.getCamera(null), null, shown.getLookAt(), null, true, true);
        }
        showImage();
    }

    // --- the view's work

    /** Whether the view is switched on. */
    public boolean isActive() {
        return active;
    }

    /** Switches the view on (its state becomes the current one) or off. */
    public void setActive(boolean active) {
        this.active = active;
        canvas.setEnabled(active);
        if (active) {
            activate();
        }
    }

    /** Ends the view's work: its history is forgotten and its listeners are told. */
    public void shutdown() {
        synchronized (this) {
            back.clear();
            forward.clear();
        }
        fire(UpdateEvent.Type.EVT_TYPE_HISTORY_CHANGE);
        fire(UpdateEvent.Type.EVT_TYPE_FINISHED);
    }

    /** What draws the view: the state's panel. */
    public AppState getRenderer() {
        return this;
    }

    /** The canvas the view draws its record on. */
    public SceneCanvas getCanvas() {
        return canvas;
    }

    /**
     * Reads the view's state from an element of a saved layout: its name (attribute "name"),
     * whether it is on ("active"), hidden ("hidden"), mirrored ("mirrored"), pinned ("pinned")
     * and shows the grid ("grid"). Missing attributes leave the state as it is.
     *
     * @param node the element of the view
     * @param context the context of the reading (its listener is told the view was read)
     */
    public void loadFromXml(Element node, XmlContext context) {
        if (node.hasAttribute("name")) {
            viewName = node.getAttribute("name");
            setName(viewName);
        }
        if (node.hasAttribute("active")) {
            active = Boolean.parseBoolean(node.getAttribute("active"));
        }
        if (node.hasAttribute("hidden")) {
            setHidden(Boolean.parseBoolean(node.getAttribute("hidden")));
        }
        if (node.hasAttribute("mirrored")) {
            mirrored = Boolean.parseBoolean(node.getAttribute("mirrored"));
        }
        final boolean pinned = node.hasAttribute("pinned") ? Boolean.parseBoolean(node.getAttribute("pinned")) : isPinned();
        final boolean grid = node.hasAttribute("grid") ? Boolean.parseBoolean(node.getAttribute("grid")) : isGridShown();
        pageKey = PageKey.of(pinned, grid);
        if (context != null && context.getListener() != null) {
            context.getListener().message(new Message(viewName));
        }
        showImage();
    }

    // --- listeners

    /** Adds a listener to what happens to the state. */
    public void addStateListener(StateListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeStateListener(StateListener listener) {
        listeners.remove(listener);
    }

    private void fire(UpdateEvent.Type type) {
        final UpdateEvent event = new UpdateEvent(this, type);
        for (final StateListener listener : listeners) {
            listener.onStateEvent(event);
        }
    }

    /** The view shows its record anew: it is drawn again and its listeners are told. */
    private void showImage() {
        repaint();
        fire(UpdateEvent.Type.EVT_TYPE_IMAGE_OK);
    }

    // --- drawing

    /** The canvas is drawn mirrored when the view is, and the grid over it when the view shows it. */
    @Override
    protected void paintChildren(Graphics g) {
        final Graphics2D g2 = (Graphics2D) g.create();
        try {
            if (mirrored) {
                g2.translate(getWidth(), 0);
                g2.scale(-1, 1);
            }
            super.paintChildren(g2);
        } finally {
            g2.dispose();
        }
        if (pageKey.isGridMode() && !hidden) {
            final Graphics2D grid = (Graphics2D) g.create();
            try {
                grid.setColor(new Color(128, 128, 128, 96));
                grid.setStroke(new BasicStroke(1f));
                for (int x = GRID_SPACING; x < getWidth(); x += GRID_SPACING) {
                    grid.drawLine(x, 0, x, getHeight());
                }
                for (int y = GRID_SPACING; y < getHeight(); y += GRID_SPACING) {
                    grid.drawLine(0, y, getWidth(), y);
                }
            } finally {
                grid.dispose();
            }
        }
    }

    // --- the view as a source of the scene's image

    /**
     * The view's transform (scene to view): that of its main camera, looking from its eye at its
     * target, its up direction upwards (see {@link GeometryUtil#lookAt}); null while the camera's
     * eye is on its target or it looks along its up direction.
     */
    @Override
    public Transform getTransform() {
        final CameraView.Camera camera = view.getCamera(null);
        final Point3d eye = camera.getEye();
        final Point3d target = camera.getTarget();
        final Vector3 up = camera.getUp();
        final Vector3 forward = new Vector3(target.x - eye.x, target.y - eye.y, target.z - eye.z);
        if (forward.length() == 0 || GeometryUtil.cross(forward, up).length() == 0) {
            return null;
        }
        return GeometryUtil.lookAt(eye, up, forward);
    }
}
