package unnamed;

/** Sets the value of the progress bar of the inspection frame, in percent (run on the event thread). */
public class SetProgressTask implements Runnable {

    private final MainFrame frame;
    private final int percent;

    public SetProgressTask(MainFrame frame, int percent) {
        this.frame = frame;
        this.percent = percent;
    }

    @Override
    public void run() {
        frame.progressDialog.setProgress(percent);
    }
}
