/*
 * Runnable whose run method does nothing and returns immediately.
 */
package unnamed;

class EmptyTask implements Runnable {

    @Override
    public void run() {
        // Do nothing
    }

}
