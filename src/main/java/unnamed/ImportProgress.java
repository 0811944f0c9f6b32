package unnamed;

/** Hands the progress of a point cloud's import to its task: the fraction done, and the message to the log. */
public class ImportProgress implements ProgressListener {

    private final PointCloudImport cloud;
    private final String prefix;
    private final XmlContext task;

    public ImportProgress(PointCloudImport cloud, String prefix, XmlContext task) {
        this.cloud = cloud;
        this.prefix = prefix == null ? "" : prefix;
        this.task = task;
    }

    @Override
    public void update(Float progress, String message) {
        if (progress != null && task != null) {
            task.getProgress().set(Math.round(progress * 100));
        }
        if (message != null) {
            Log.logger.info(prefix + cloud.getName() + ": " + message);
        }
    }
}
