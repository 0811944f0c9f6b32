package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the status reports of the scan processing one after the other, in the order they come,
 * on a background thread of its own, so that the steps that report do not wait.
 */
public final class TaskQueue {

    private static final ExecutorService QUEUE = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "status-reports");
        thread.setDaemon(true);
        return thread;
    });

    private TaskQueue() {
    }

    /** Queues a report. */
    public static void add(Runnable report) {
        QUEUE.execute(() -> {
            try {
                report.run();
            } catch (RuntimeException e) {
                Log.logger.error(Log.stackTrace(e));
            }
        });
    }
}
