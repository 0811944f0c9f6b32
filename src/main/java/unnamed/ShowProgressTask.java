package unnamed;

/** Shows the progress bar of the inspection frame, moving while no value is known (run on the event thread). */
public class ShowProgressTask implements Runnable {

    private final MainFrame frame;

    public ShowProgressTask(MainFrame frame) {
        this.frame = frame;
    }

    @Override
    public void run() {
        frame.progressDialog.setVisible(true);
        frame.progressDialog.setRunning(true);
    }
}
