package unnamed;

import java.util.function.BiConsumer;

/**
 * Where a running task reports to: what it is doing as a whole (its description), its current
 * step (its status) and how far it got, in percent.
 */
public interface ErrorSink {

    /** Sets what the task does as a whole. */
    void setDescription(String description);

    /** Sets the step the task is at. */
    void setStatus(String status);

    /** Sets how far the task got, from 0 to 100. */
    void setProgress(Float percent);

    /** Turns the sink on or off: an off sink no longer tells its listeners (the task is over). */
    void setEnabled(boolean enabled);

    /**
     * Adds a listener that is told of each change: the progress in percent (null when only the
     * text changed) and the new text (null when only the progress changed).
     *
     * @return this sink
     */
    ErrorSink withListener(BiConsumer<Float, String> listener);

    /** The task failed, for that reason: it is logged and becomes the task's status. */
    default void fail(String reason) {
        Log.error(reason);
        setStatus(reason);
    }

    /** Names the task the sink reports on (its description). */
    default void setTitle(String title) {
        setDescription(title);
    }

    /** Tells a message of the task (its status). */
    default void setMessage(String message) {
        setStatus(message);
    }

    /** The task ended well: it got to 100 percent. */
    default void finish() {
        setProgress(100f);
    }
}
