package unnamed;

import java.util.EventListener;

/** Follows the life of the pages of the program (see {@link PageEvent}); each method does nothing by default. */
public interface PageEventListener extends EventListener {

    /** The page's work started. */
    default void onStarted(PageEvent event) {
    }

    /** The page's work stopped. */
    default void onStopped(PageEvent event) {
    }

    /** The page was made. */
    default void onCreated(PageEvent event) {
    }

    /** The page was thrown away. */
    default void onDestroyed(PageEvent event) {
    }

    /** The page came before the user. */
    default void onActivated(PageEvent event) {
    }

    /** The page was selected. */
    default void onSelected(PageEvent event) {
    }

    /** The page was removed. */
    default void onRemoved(PageEvent event) {
    }
}
