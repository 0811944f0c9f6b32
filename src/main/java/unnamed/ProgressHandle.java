package unnamed;

/**
 * The progress of a job that runs in the background (an import, a download): where the job tells
 * what it does, how far it got and how it ended. It follows the job's steps as a
 * {@link TaskListener}, and its listeners (a progress bar, the log) are told of each change.
 */
public class ProgressHandle extends MessageSink implements TaskListener {

    private final boolean cancellable;
    private volatile boolean cancelled;
    private volatile boolean finished;

    /**
     * @param cancellable whether the user may cancel the job
     * @param title what the job is, as the user sees it
     */
    public ProgressHandle(boolean cancellable, String title) {
        super(title, title, null);
        this.cancellable = cancellable;
    }

    /** Asks the job to stop; nothing if it may not be cancelled. */
    public void cancel() {
        if (cancellable) {
            cancelled = true;
            setStatus(Messages.get("cancelled"));
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void step(String title, Message message) {
        setStatus(message == null ? title : title + ": " + message.getText());
    }

    @Override
    public void message(Message message) {
        if (message != null) {
            Log.info("{}: {}", getTitle(), message.getText());
            setStatus(message.getText());
        }
    }

    /** The job failed for that reason; it is logged and shown as the job's status. */
    @Override
    public void fail(String reason) {
        finished = true;
        Log.error("{}: {}", getTitle(), reason);
        setStatus(reason);
    }

    /** The job ended well. */
    @Override
    public void finish() {
        finished = true;
        setProgress(100f);
    }

    /** Whether the job ended, well or not. */
    public boolean isFinished() {
        return finished;
    }
}
