package unnamed;

/** A window that shows the progress of a long task, such as the start of the program. */
public interface ProgressView {

    /** Shows what is being done. */
    void setStatus(String status);

    /** Shows how far the task has come, from 0 (started) to 1 (done). */
    void setProgress(double fraction);

    /** Hides the window: the task is over. */
    void hideWindow();
}
