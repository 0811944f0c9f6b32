package unnamed;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Objects;
import java.util.Observer;
import java.util.stream.Stream;

/**
 * A task of the tool pages: the user sets it up through its settings items (see
 * {@link ItemBuilder#create}; {@link ComponentHost} shows them) and then runs it. Its main setting
 * is a path, a file or a folder it works on. Its log tells the user what the settings will do,
 * and after a run what the run did.
 */
public abstract class BaseTask2 implements ItemBuilder {

    /** The file or folder the task works on, or null while none is chosen. */
    protected Path path;
    /** The task's log. */
    protected String log = "";
    /** The folder the task's file dialogs open in while no path is chosen. */
    protected File defaultDirectory;

    private final ObserverRegistry observers = new ObserverRegistry();
    private volatile boolean running;

    public Path getPath() {
        return path;
    }

    /** Chooses the file or folder the task works on; the log tells what the settings now do. */
    public boolean setPath(Path path) {
        this.path = path;
        updateStatus();
        return true;
    }

    public String getLog() {
        return log;
    }

    /** Sets the log text. */
    public boolean setLog(String log) {
        this.log = log == null ? "" : log;
        return true;
    }

    /** The chosen path as a file, or the default folder while none is chosen. */
    public File getFile() {
        return path != null ? path.toFile() : defaultDirectory;
    }

    /** Whether the chosen path is a folder: the task then works on the files in it. */
    public boolean isActive() {
        return path != null && Files.isDirectory(path);
    }

    /** Whether the chosen path exists. */
    public boolean pathExists() {
        return path != null && Files.exists(path);
    }

    /** Whether a run is going on. */
    public boolean isRunning() {
        return running;
    }

    /**
     * Runs the task (once at a time) and writes its outcome to the log.
     *
     * @return whether the run succeeded; false also when a run is going on
     */
    public synchronized boolean run() {
        if (running) {
            return false;
        }
        running = true;
        try {
            return execute();
        } catch (RuntimeException e) {
            Log.logger.error(Log.describe(e));
            setLog(e.getMessage());
            return false;
        } finally {
            running = false;
        }
    }

    /** Does the task's work; the log says what went wrong. */
    protected abstract boolean execute();

    /** Writes into the log what the current settings will do (or why they can not be run). */
    protected abstract void updateStatus();

    /** The task's settings items, in the order they are shown. */
    public abstract Stream<ImportStep> getItems();

    /** The task's title. */
    public abstract String getTitle();

    /** What the task does, in a sentence. */
    protected abstract String getDescription();

    /** A hint on how to set the task up. */
    protected abstract String getHint();

    /** Tells the observers of the item that its value changed (from {@code previous}). */
    protected void fireChanged(ImportStep item, Object previous) {
        Object value = getValue(item);
        if (!Objects.equals(previous, value)) {
            notifyChange(item, value);
        }
    }

    // --- the items, for the editors

    @Override
    public String getName() {
        return getTitle();
    }

    @Override
    public Stream<ImportStep> getParameters() {
        return getItems();
    }

    @Override
    public ItemState getStatus(ImportStep key, Object value) {
        return key instanceof TaskItem<?, ?> item ? item.getState(this) : null;
    }

    @Override
    public Object getValue(ImportStep key) {
        return key instanceof TaskItem<?, ?> item ? item.get(this) : null;
    }

    @Override
    public boolean setValue(ImportStep key, Object value, boolean threadSafe) {
        if (!(key instanceof TaskItem<?, ?> item)) {
            return false;
        }
        Object previous = item.get(this);
        boolean accepted = item.set(this, value);
        fireChanged(key, previous);
        return accepted;
    }

    @Override
    public void addObserver(ImportStep key, Observer observer) {
        observers.addObserver(key, observer);
    }

    @Override
    public void removeObserver(ImportStep key, Observer observer) {
        observers.removeObserver(key, observer);
    }

    @Override
    public void notifyChange(ImportStep key, Object value) {
        observers.fireChange(key, value);
    }
}
