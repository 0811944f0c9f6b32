package unnamed;

/**
 * A status report of a scan-processing step: the step's target, stage and status, its progress
 * (percent) and details, and the item it produced. Subclasses tell their kind and build the text
 * ({@link #describe(boolean)}). Reports are published through the {@link TaskQueue}.
 */
public abstract class BaseTask {

    protected final Target target;
    protected Stage stage = Stage.DETECT;
    protected Status status = Status.PENDING;
    /** Progress in percent; 0 when not known. */
    protected double progress;
    /** Further details (shown in the long form of the text), or null. */
    protected String details;
    /** The item the step produced or worked on, or null. */
    protected Entity entity;

    protected BaseTask(Target target) {
        this.target = target;
    }

    public Target getTarget() {
        return target;
    }

    public void setStage(Stage stage) {
        this.stage = stage;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setEntity(Entity entity) {
        this.entity = entity;
    }

    /** The kind of report, for the list that shows them. */
    public abstract int getKind();

    /**
     * The report's text.
     *
     * @param debug whether to add the details
     */
    public abstract String describe(boolean debug);
}
