package unnamed;

/** Shows the progress bar of the inspection frame from the start, for a task that runs (run on the event thread). */
public class ResetProgressTask implements Runnable {

    private final MainFrame frame;

    public ResetProgressTask(MainFrame frame) {
        this.frame = frame;
    }

    @Override
    public void run() {
        frame.progressDialog.reset();
        frame.progressDialog.setVisible(true);
        frame.progressDialog.setRunning(true);
    }
}
