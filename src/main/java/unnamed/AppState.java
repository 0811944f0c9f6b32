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
        if (current == this) {
            current = null;
        }
    }
}
