package unnamed;

/** Publishes one status report when the {@link TaskQueue} runs it: its text goes to the log. */
public class TaskRunnable implements Runnable {

    private final BaseTask task;

    public TaskRunnable(BaseTask task) {
        this.task = task;
    }

    public BaseTask getTask() {
        return task;
    }

    @Override
    public void run() {
        Log.logger.info("[" + task.getKind() + "] " + task.describe(true));
    }
}
