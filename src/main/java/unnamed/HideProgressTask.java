package unnamed;

/** Hides the progress bar of the inspection frame and sets it back (run on the event thread). */
public class HideProgressTask implements Runnable {

    private final MainFrame frame;

    public HideProgressTask(MainFrame frame) {
        this.frame = frame;
    }

    @Override
    public void run() {
        frame.progressDialog.setRunning(false);
        frame.progressDialog.reset();
        frame.progressDialog.setVisible(false);
    }
}
