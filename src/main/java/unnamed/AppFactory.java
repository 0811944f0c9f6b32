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

    /** The key of the display option that has the views' titles name the owner of their records. */
    public static final String OWNER_SHOWN = "owner.shown";

    /** Whether the views' titles name the owner of their records (a display option of the run, off by default). */
    public static boolean isOwnerShown() {
        return AppEnvironment.getInstance().getOptions().getBoolean(OWNER_SHOWN, false);
    }

    /** Who owns something the program shows: a user, by the name the program shows. */
    public record Owner(String name) {

        /** The owner's name as shown ("" when unknown). */
        public String getDisplayName() {
            return name == null ? "" : name;
        }
    }

    /** The owner of a record (an unknown one for anything else). */
    public static Owner getOwner(Object object) {
        return new Owner(object instanceof Record record ? record.getOwner() : null);
    }

    /** What manages the records the views show: the run's controller, or null when the run has none. */
    public static AppController2 getManager() {
        return AppController2.getInstance();
    }
}
