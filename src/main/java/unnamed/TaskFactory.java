package unnamed;

import java.util.List;

/**
 * Makes the checks of items ({@link Task}) and keeps the one made last, so that it can be
 * stopped; when a check ends, the item view handed over ({@link #setController}) is drawn again.
 */
public final class TaskFactory {

    private static AppController controller;
    private static Task current;

    private TaskFactory() {
    }

    /** The item view that follows the checks, or null. */
    public static synchronized void setController(AppController view) {
        controller = view;
    }

    /**
     * A check of items, not started.
     *
     * @param items the items
     * @param configuration for each item, the values to check
     * @param title the title of the report
     * @param preferences the user's preferences, or null
     * @param report where the results go
     * @return the check, or null when there is no item to check
     */
    public static synchronized Task createTask(List<Item> items, List<ActionLogger> configuration, String title,
            ActionLogger preferences, ExportSink report) {
        if (items == null || items.isEmpty()) {
            return null;
        }
        AppController view = controller;
        current = new Task(items, configuration, title, preferences, report,
                view == null ? null : () -> view.refresh(false, false));
        return current;
    }

    /** Stops the check made last if it runs; returns whether it did. */
    public static synchronized boolean cancelCurrent() {
        if (current != null && current.isRunning()) {
            current.cancel();
            return true;
        }
        return false;
    }
}
