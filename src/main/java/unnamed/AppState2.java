package unnamed;

/**
 * Element type of the application's state-marker arrays. Such an array is only ever tested for
 * {@code null}: code reads the array from its holder (for example
 * {@link AppController2#getStates()}) and takes its normal path while no array has been set.
 */
public final class AppState2 {

    /** The current state marker; none is ever set, so callers take their normal path. */
    private static AppState2 current;

    private AppState2() {
    }

    public static AppState2 getCurrent() {
        return current;
    }
}
