package unnamed;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.Timer;

/**
 * Runs a task again and again on the event thread, once per period. The period is an amount
 * of a {@link TimeUnit2} (for example 5 seconds); changing either while the scheduler runs
 * takes effect from the next run.
 */
public class Scheduler {

    /** Runs the background tasks of {@link #schedule(Runnable, long)}. */
    private static ScheduledExecutorService background;

    private final Timer timer;
    private Runnable task;
    private int amount = 1;
    private TimeUnit2 unit = TimeUnit2.SECONDS;
    /** Runs since the last reset, less the steps taken back. */
    private long count;

    /**
     * @param task the task to run once per period, or null when a subclass runs its own
     *             work in {@link #tick()}
     */
    public Scheduler(Runnable task) {
        this.task = task;
        this.timer = new Timer(periodAsDelay(), e -> tick());
        this.timer.setRepeats(true);
    }

    /** Sets the task that runs once per period. */
    protected void setTask(Runnable task) {
        this.task = task;
    }

    /** The work of one period; runs the task. */
    protected void tick() {
        count++;
        Runnable current = task;
        if (current != null) {
            current.run();
        }
    }

    /**
     * Takes one period back. The scheduler only counts it; a subclass whose task moves
     * something forward moves it back here.
     */
    protected void tickBack() {
        if (count > 0) {
            count--;
        }
    }

    /** What a reset undoes beyond the count; nothing here. */
    protected void onReset() {
    }

    /** Runs one period's work now, whether the scheduler runs or not. */
    public void runOnce() {
        tick();
    }

    /** Takes one period back now. */
    public void stepBack() {
        tickBack();
    }

    /** Stops running and goes back to the state before the first run. */
    public void reset() {
        stop();
        count = 0;
        onReset();
    }

    /** The number of runs since the last reset, less the steps taken back. */
    public long getCount() {
        return count;
    }

    /** Sets how many units make one period (at least 1). */
    public void setAmount(int amount) {
        this.amount = Math.max(1, amount);
        updateDelay();
    }

    public int getAmount() {
        return amount;
    }

    /** Sets the unit of the period. */
    public void setUnit(TimeUnit2 unit) {
        if (unit != null) {
            this.unit = unit;
            updateDelay();
        }
    }

    public TimeUnit2 getUnit() {
        return unit;
    }

    /** The period in milliseconds. */
    public long getPeriod() {
        return Math.max(1L, (long) TimeUnit2.convert(amount, unit));
    }

    /** Starts running the task once per period; the first run comes after one period. */
    public void start() {
        updateDelay();
        timer.restart();
    }

    /** Stops running the task. */
    public void stop() {
        timer.stop();
    }

    public boolean isRunning() {
        return timer.isRunning();
    }

    private int periodAsDelay() {
        return (int) Math.min(Integer.MAX_VALUE, getPeriod());
    }

    private void updateDelay() {
        if (timer != null) {
            timer.setDelay(periodAsDelay());
            timer.setInitialDelay(periodAsDelay());
        }
    }

    /**
     * Runs {@code task} again and again on a background thread, every {@code periodMillis}
     * milliseconds from now on (for work that must stay off the event thread, e.g. polling a
     * folder). A failing run is logged; the following runs go on.
     *
     * @return the handle that cancels the task
     */
    public static synchronized ScheduledFuture<?> schedule(Runnable task, long periodMillis) {
        if (background == null) {
            background = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread thread = new Thread(r, "scheduler");
                thread.setDaemon(true);
                return thread;
            });
        }
        long period = Math.max(1L, periodMillis);
        return background.scheduleWithFixedDelay(() -> {
            try {
                task.run();
            } catch (RuntimeException e) {
                Log.logger.error(Log.stackTrace(e));
            }
        }, period, period, TimeUnit.MILLISECONDS);
    }

    private static final java.util.Map<Runnable, javax.swing.Timer> pending = new java.util.HashMap<>();
    private static final java.util.Map<Runnable, Long> firstRequest = new java.util.HashMap<>();

    /**
     * Runs {@code task} once on the event thread, after the requests for it have stopped for
     * {@code quietMillis} milliseconds, but no later than {@code maxDelayNanos} nanoseconds after
     * the first of them (for refreshes that follow a slider: many requests, one run).
     * Call it from the event thread.
     */
    public static void schedule(Runnable task, long maxDelayNanos, long quietMillis) {
        long now = System.nanoTime();
        Long first = firstRequest.putIfAbsent(task, now);
        long waited = first == null ? 0L : now - first;
        int delay = (int) Math.max(0L, Math.min(quietMillis, (maxDelayNanos - waited) / 1_000_000L));
        javax.swing.Timer timer = pending.get(task);
        if (timer == null) {
            timer = new javax.swing.Timer(delay, e -> {
                pending.remove(task);
                firstRequest.remove(task);
                task.run();
            });
            timer.setRepeats(false);
            pending.put(task, timer);
        }
        timer.setInitialDelay(delay);
        timer.restart();
    }
}
