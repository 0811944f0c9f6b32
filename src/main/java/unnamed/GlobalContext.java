package unnamed;

/**
 * The run's global context, where the program's parts register so that others find them (e.g.
 * the table of an item tree, see {@link ItemRef#getTree()}): another name of the run's context.
 */
public final class GlobalContext {

    private GlobalContext() {
    }

    /** The run's context (see {@link AppContext2#register}). */
    public static AppContext2 getInstance() {
        return AppContext2.getInstance();
    }
}
