package unnamed;

/**
 * The state of an open view of the project. The view that has the user's attention makes its
 * state the current one; while no view is open there is no current state.
 */
public class AppState {

    private static AppState current;

    /** The state of the view in use, or null while no view is open. */
    public static synchronized AppState current() {
        return current;
    }

    /** Makes this the state of the view in use. */
    public synchronized void activate() {
        current = this;
    }

    /** The view of this state was closed: it is no longer the current one. */
    public synchronized void close() {
        ALL.remove(this);
        if (current == this) {
            current = null;
        }
    }

    /** The states of the open views, in the order they were made. */
    private static final java.util.List<AppState> ALL = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** What the view shows of the sites of the project. */
    public volatile ViewMode viewMode = ViewMode.DEFAULT;

    private volatile Record record;
    private final CameraView view = new CameraView();

    /** The state of a new view; it is among the open ones until it is closed. */
    public AppState() {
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

    /** Makes the view show a record (null: none). */
    public void setRecord(Record record) {
        this.record = record;
    }

    /** The 3D view of the state: its cameras and the list of its items. */
    public CameraView view() {
        return view;
    }
}
