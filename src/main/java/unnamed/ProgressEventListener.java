package unnamed;

import java.util.EventListener;

/** Follows the progress of a {@link Task}. */
public interface ProgressEventListener extends EventListener {

    /** The task went on (or ended); called on the task's thread. */
    void onProgress(ProgressEvent event);
}
