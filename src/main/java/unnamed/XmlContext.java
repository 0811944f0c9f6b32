package unnamed;

/** The context a task runs in: who follows it. */
public class XmlContext {

    private final TaskListener listener;
    private final java.util.concurrent.atomic.AtomicInteger progress = new java.util.concurrent.atomic.AtomicInteger();
    private ProgressDialog4 dialog;

    public XmlContext(TaskListener listener) {
        this.listener = listener;
    }

    public TaskListener getListener() {
        return listener;
    }

    /** How far the task got, in percent. */
    public java.util.concurrent.atomic.AtomicInteger getProgress() {
        return progress;
    }

    /** The panel that shows the task's progress, or null. */
    public ProgressDialog4 getDialog() {
        return dialog;
    }

    public void setDialog(ProgressDialog4 dialog) {
        this.dialog = dialog;
    }

    /** The values the task works on, by name (e.g. the page it concerns). */
    private final Placement placement = new Placement();

    /** The values the task works on, by name. */
    public Placement getPlacement() {
        return placement;
    }
}
