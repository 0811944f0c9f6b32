package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.function.BiConsumer;

import javax.swing.SwingUtilities;

/**
 * Runs the imports of the import dialog one after the other in the background: it tells its task
 * (an {@link ErrorSink}) how far it got, stops early when the user cancels in the progress
 * dialog, and calls back on the event thread when it is done.
 */
public class ImportWorker {

    private final Executor executor;
    private final ProgressDialog3 dialog;
    private final BiConsumer<Float, String> progress;
    private final Runnable onDone;
    private final List<ImportItem> tasks = new ArrayList<>();
    private volatile ErrorSink task;
    private volatile int finished;

    /**
     * @param executor where the imports run; null: on a thread of their own
     * @param dialog   the progress dialog whose cancel button stops the worker; may be null
     * @param progress told of the progress in percent and of each file's name; may be null
     * @param onDone   called on the event thread when the imports are done; may be null
     */
    public ImportWorker(Executor executor, ProgressDialog3 dialog, BiConsumer<Float, String> progress,
            Runnable onDone) {
        this.executor = executor;
        this.dialog = dialog;
        this.progress = progress;
        this.onDone = onDone;
    }

    /** The sink the worker reports to (see {@link #setTask}), or null. */
    public ErrorSink getTask() {
        return task;
    }

    public void setTask(ErrorSink task) {
        this.task = task;
    }

    /** The imports to run, in order; add to it before {@link #execute()}. */
    public List<ImportItem> getTasks() {
        return tasks;
    }

    /** Starts the imports in the background. */
    public void execute() {
        Runnable work = this::run;
        if (executor != null) {
            executor.execute(work);
        } else {
            Thread thread = new Thread(work, "import");
            thread.setDaemon(true);
            thread.start();
        }
    }

    private void run() {
        List<ImportItem> items = new ArrayList<>(tasks);
        try {
            for (int i = 0; i < items.size(); i++) {
                if (dialog != null && dialog.isCancelled()) {
                    Log.LOGGER.info("Import cancelled after " + i + " of " + items.size() + " files");
                    break;
                }
                ImportItem item = items.get(i);
                report(100f * i / items.size(), item.getFile().getName());
                try {
                    item.load(task);
                } catch (RuntimeException e) {
                    item.getLog().write(LogLevel.ERROR.getCode(),
                            "The import of " + item.getFile().getName() + " failed: " + Log.describe(e));
                }
                finished = i + 1;
            }
            report(100f, null);
        } finally {
            if (onDone != null) {
                SwingUtilities.invokeLater(onDone);
            }
        }
    }

    private void report(float percent, String text) {
        if (task != null) {
            task.setProgress(percent);
            if (text != null) {
                task.setStatus(text);
            }
        } else if (progress != null) {
            progress.accept(percent, text);
        }
    }
}
