package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

/**
 * A check of items that runs in the background. For each item it checks the item's values
 * against their allowed ranges ({@link Item#getPriorityFor}): those its configuration names with
 * {@code true}, or all of them when it names none of the item's values. It writes one entry per
 * item to its report (how many values are in range, the verdict, see {@link #verdict}, and the
 * values out of range) and tells
 * its listeners how far it is: the event's data hold the task ({@link #TASK}), the items done
 * ({@link #PROCESSED}) of all ({@link #TOTAL}), the fraction done ({@link #PROGRESS}) and the
 * state ({@link #STATE}: {@link #STARTED}, {@link #RUNNING}, {@link #CANCELLED} or
 * {@link #FINISHED}).
 */
public class Task implements Runnable {

    public static final String TASK = "task";
    public static final String PROCESSED = "processed";
    public static final String TOTAL = "total";
    public static final String PROGRESS = "progress";
    public static final String STATE = "state";

    public static final int STARTED = 0;
    public static final int RUNNING = 1;
    public static final int CANCELLED = 2;
    public static final int FINISHED = 3;

    /** The preference that sets the number of decimals of the report's values. */
    public static final String DECIMALS = "decimals";

    private final List<Item> items;
    private final List<ActionLogger> configuration;
    private final String title;
    private final ActionLogger preferences;
    private final ExportSink report;
    private final Runnable onFinished;
    private final List<ProgressEventListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean cancelled;
    private volatile Thread thread;

    /**
     * @param items the items to check
     * @param configuration for each item, the values to check ({@code key = true}); may be shorter
     * @param title the title of the report
     * @param preferences the user's preferences (see {@link #DECIMALS}), or null
     * @param report where the results go
     * @param onFinished run on the event thread when the task ends (also when cancelled), or null
     */
    public Task(List<Item> items, List<ActionLogger> configuration, String title, ActionLogger preferences,
            ExportSink report, Runnable onFinished) {
        this.items = new ArrayList<>(items);
        this.configuration = configuration == null ? new ArrayList<>() : new ArrayList<>(configuration);
        this.title = title == null ? "" : title;
        this.preferences = preferences == null ? new ActionLogger() : preferences;
        this.report = report == null ? new ExportSink() : report;
        this.onFinished = onFinished;
    }

    public void addProgressListener(ProgressEventListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /** Starts the check on a thread of its own (once). */
    public synchronized void start() {
        if (thread == null) {
            thread = new Thread(this, "check " + title);
            thread.setDaemon(true);
            thread.start();
        }
    }

    /** Stops the check after the item it is at. */
    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** Whether the check was started and has not ended. */
    public boolean isRunning() {
        Thread t = thread;
        return t != null && t.isAlive();
    }

    @Override
    public void run() {
        int total = items.size();
        fire(STARTED, 0, total);
        int done = 0;
        for (int i = 0; i < total && !cancelled; i++) {
            Item item = items.get(i);
            report.add(item.getLabel(), check(item, i < configuration.size() ? configuration.get(i) : null));
            done++;
            fire(RUNNING, done, total);
        }
        fire(cancelled ? CANCELLED : FINISHED, done, total);
        if (onFinished != null) {
            SwingUtilities.invokeLater(onFinished);
        }
    }

    /** The report text of one item. */
    private String check(Item item, ActionLogger config) {
        Placement values = item.createInfo();
        List<String> keys = new ArrayList<>();
        for (Map.Entry<Object, Object> entry : values.entrySet()) {
            if (entry.getValue() instanceof Number && config != null && config.getBoolean(entry.getKey(), false)) {
                keys.add(String.valueOf(entry.getKey()));
            }
        }
        if (keys.isEmpty()) {
            for (Map.Entry<Object, Object> entry : values.entrySet()) {
                if (entry.getValue() instanceof Number) {
                    keys.add(String.valueOf(entry.getKey()));
                }
            }
        }
        int inRange = 0;
        List<String> outside = new ArrayList<>();
        int decimals = preferences.getAs(DECIMALS, Integer.class, 3);
        for (String key : keys) {
            int state = item.getPriorityFor(key);
            if (state == 1) {
                inRange++;
            } else if (state == 0) {
                Number value = (Number) values.get(key);
                outside.add(key + " = " + NumberFormatter.format(value, decimals, 0, java.util.Locale.ROOT));
            }
        }
        String text = inRange + " / " + keys.size() + " in range, " + verdict(inRange, keys.size());
        return outside.isEmpty() ? text : text + "; out of range: " + String.join(", ", outside);
    }

    /**
     * The verdict on an item by the share of its values in range: it passes from
     * {@link Settings#secondThreshold} percent, passes with a warning from
     * {@link Settings#firstThreshold} percent, and fails below.
     */
    static String verdict(int inRange, int checked) {
        if (checked == 0) {
            return "nothing to check";
        }
        int percent = 100 * inRange / checked;
        if (percent >= Settings.secondThreshold) {
            return "passed";
        }
        return percent >= Settings.firstThreshold ? "passed with warnings" : "failed";
    }

    private void fire(int state, int processed, int total) {
        ActionLogger data = new ActionLogger();
        data.put(TASK, this);
        data.put(PROCESSED, processed);
        data.put(TOTAL, total);
        data.put(STATE, state);
        data.put(PROGRESS, total == 0 ? 1.0 : processed / (double) total);
        ProgressEvent event = new ProgressEvent(this, data);
        for (ProgressEventListener listener : listeners) {
            listener.onProgress(event);
        }
    }
}
