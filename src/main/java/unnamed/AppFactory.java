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
}
