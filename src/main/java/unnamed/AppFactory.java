package unnamed;

/** The running application as the tool windows see it: where they register for the project's changes. */
public final class AppFactory {

    private static final AppFactory CURRENT = new AppFactory();

    private AppFactory() {
    }

    /** The application of this run. */
    public static AppFactory current() {
        return CURRENT;
    }

    /**
     * Registers a listener to the changes of the project's items (see
     * {@link App2#addChangeListener}); before the application is made there is nothing to follow.
     */
    public void addListener(ChangeListener2 listener) {
        App2 app = App2.getInstance();
        if (app != null) {
            app.addChangeListener(listener);
        }
    }

    /** The application of this run (the same as {@link #current()}). */
    public static AppFactory get() {
        return CURRENT;
    }

    /** The project open in this run, or null. */
    public Context context() {
        return AppContext2.getInstance().getContext();
    }

    /** The thread that runs the application's background tasks, one after the other. */
    private final java.util.concurrent.ExecutorService background =
            java.util.concurrent.Executors.newSingleThreadExecutor(task -> {
                Thread thread = new Thread(task, "background-tasks");
                thread.setDaemon(true);
                return thread;
            });

    /** Runs a task in the background, after those submitted before; what it throws is logged. */
    public void submit(Runnable task) {
        background.execute(() -> {
            try {
                task.run();
            } catch (RuntimeException e) {
                Log.error(Log.stackTrace(e));
            }
        });
    }
}
