package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

/**
 * A message about a running task: a title, what the task does, its current step and its
 * progress. The listeners (a progress dialog, a status bar) are told of each change.
 */
public class MessageSink implements ErrorSink {

    private final String title;
    private volatile String description;
    private volatile String status;
    private volatile Float progress;
    private volatile boolean enabled = true;
    private final List<BiConsumer<Float, String>> listeners = new CopyOnWriteArrayList<>();

    protected MessageSink(String title, String description, Float progress) {
        this.title = title;
        this.description = description;
        this.progress = progress;
    }

    /**
     * A new message.
     *
     * @param title       the message's title
     * @param description what the task does
     * @param progress    how far it got, in percent (null: not known)
     */
    public static MessageSink create(String title, String description, Float progress) {
        return new MessageSink(title, description, progress);
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
        fire(null, description);
    }

    public String getStatus() {
        return status;
    }

    @Override
    public void setStatus(String status) {
        this.status = status;
        fire(null, status);
    }

    public Float getProgress() {
        return progress;
    }

    @Override
    public void setProgress(Float percent) {
        this.progress = percent;
        fire(percent, null);
    }

    @Override
    public MessageSink withListener(BiConsumer<Float, String> listener) {
        if (listener != null) {
            listeners.add(listener);
        }
        return this;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private void fire(Float percent, String text) {
        if (!enabled) {
            return;
        }
        for (BiConsumer<Float, String> listener : listeners) {
            listener.accept(percent, text);
        }
    }

    private final List<ErrorSink> tasks = new CopyOnWriteArrayList<>();

    /** Shows a message (it becomes the status); gives this sink back. */
    public MessageSink show(String message) {
        setStatus(message);
        return this;
    }

    /** Starts the message of a task with a title and a progress (in percent); the task's sink, until it is dismissed. */
    public ErrorSink show(String title, int progress) {
        MessageSink task = create(title, "", (float) progress);
        tasks.add(task);
        return task;
    }

    /** Takes a task's message away. */
    public void dismiss(ErrorSink task) {
        tasks.remove(task);
    }

    /** The messages of the tasks under way. */
    public List<ErrorSink> getTasks() {
        return tasks;
    }
}
