package unnamed;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Follows the long tasks of the program, one at a time: a task begins, may tell how far it is,
 * and ends. Status bars listen to the property {@link #TASK} (the current task, null when none)
 * and {@link #PROGRESS} (its progress, 0 to 100).
 */
public class ProgressTracker {

    /** Property: the current task. */
    public static final String TASK = "task";
    /** Property: the progress of the current task. */
    public static final String PROGRESS = "progress";

    private static final ProgressTracker INSTANCE = new ProgressTracker();

    private final PropertyChangeSupport support = new PropertyChangeSupport(this);
    private Task current;

    /** The program's tracker. */
    public static ProgressTracker getInstance() {
        return INSTANCE;
    }

    /** A long task, by name. */
    public static final class Task {
        private final String name;
        private int progress;

        private Task(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public int getProgress() {
            return progress;
        }

        @Override
        public String toString() {
            return Messages.get(name);
        }
    }

    /** A new task with the given name (the key of its text). */
    public Task createTask(String name) {
        return new Task(name);
    }

    /** Makes the task the current one. */
    public synchronized void begin(Task task) {
        Task old = current;
        current = task;
        Log.logger.debug("begin " + task.getName());
        support.firePropertyChange(TASK, old, task);
    }

    /** Tells how far the current task is (0 to 100). */
    public synchronized void setProgress(int percent) {
        if (current != null) {
            int old = current.progress;
            current.progress = Math.max(0, Math.min(100, percent));
            support.firePropertyChange(PROGRESS, old, current.progress);
        }
    }

    /** Ends the current task. */
    public synchronized void end() {
        Task old = current;
        current = null;
        support.firePropertyChange(TASK, old, null);
    }

    /** The current task, or null. */
    public synchronized Task getCurrent() {
        return current;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        support.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        support.removePropertyChangeListener(listener);
    }
}
