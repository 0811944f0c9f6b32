package unnamed;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Where the timeline's sessions and windows register: the registry passes the program's
 * events (the selection, the chosen project context) to the windows
 * ({@link PanelListener}s) and keeps the open sessions.
 */
public final class ListenerRegistry implements SelectionListener {

    /** Key of the chosen context in the data of {@link PanelListener#onFileSelected}. */
    public static final String CONTEXT = "context";

    private static final ListenerRegistry INSTANCE = new ListenerRegistry();

    private final List<Session2> sessions = new CopyOnWriteArrayList<>();
    private final List<PanelListener> windows = new CopyOnWriteArrayList<>();

    private ListenerRegistry() {
        Session.getInstance().addListener(this);
    }

    /** The program's registry. */
    public static ListenerRegistry getInstance() {
        return INSTANCE;
    }

    /** Registers an open session. */
    public void register(Session2 session) {
        if (session != null && !sessions.contains(session)) {
            sessions.add(session);
        }
    }

    public void unregister(Session2 session) {
        sessions.remove(session);
    }

    /** Registers a window for the program's events. */
    public void registerWindow(PanelListener window) {
        if (window != null && !windows.contains(window)) {
            windows.add(window);
        }
    }

    /** Tells the windows that a project context was chosen. */
    public void fireFileSelected(Context context) {
        SelectionEvent event = new SelectionEvent(this, SelectionEventType.SELECTION_CHANGED, Set.of(), Set.of());
        event.getData().put(CONTEXT, context);
        for (PanelListener window : windows) {
            window.onFileSelected(event);
        }
    }

    /** Passes the program's selection changes to the windows. */
    @Override
    public void onSelectionChanged(SelectionEvent e) {
        for (PanelListener window : windows) {
            if (e.getType() == SelectionEventType.SELECTION_CLEARED) {
                window.onEventC(e);
            } else {
                window.onEventA(e);
            }
        }
    }
}
