/*
 * Runnable whose run returns at once, for callers that need a task.
 */
package unnamed;

class EmptyRunnable implements Runnable {
    @Override
    public void run() {
        // Do nothing
    }
}
