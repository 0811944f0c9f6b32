package unnamed;

/**
 * Receives the progress of a long task: a fraction done and a message, either of which may be
 * absent. Tasks that report more (a fill ratio, excluded sources, warnings) pass it on through the
 * default methods, which turn it into progress updates.
 */
@FunctionalInterface
public interface ProgressListener {

    /** A listener that ignores every report. */
    ProgressListener NONE = (progress, message) -> {
    };

    /**
     * @param progress the fraction done (0 to 1), or null if it is not known
     * @param message  a message for the user, or null for none
     */
    void update(Float progress, String message);

    /** Progress together with how full the task's buffers are (both 0 to 1). */
    default void accept(float progress, float fill) {
        update(progress, null);
    }

    /** A source the task leaves out. */
    default void onExcluded(String name) {
        update(null, name);
    }

    /** A warning for the user; the task goes on. */
    default void warn(String message) {
        update(null, message);
    }
}
