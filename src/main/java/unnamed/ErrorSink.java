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

    /**
     * Adds a listener that is told of each change: the progress in percent (null when only the
     * text changed) and the new text (null when only the progress changed).
     *
     * @return this sink
     */
    ErrorSink withListener(BiConsumer<Float, String> listener);
}
