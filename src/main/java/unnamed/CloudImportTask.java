package unnamed;

import java.nio.file.Path;

/** The import of a point file into a point cloud, run in the background (see {@link PointCloudImport#importFile}). */
public class CloudImportTask extends XmlContext {

    private final PointCloudImport cloud;
    private final AppConfig2 project;
    private final Path file;
    private final PointFormat format;
    private final ErrorSink log;

    /**
     * @param cloud the cloud the points go into
     * @param dialog the panel that shows the progress, or null
     * @param project the project's configuration
     * @param file the point file
     * @param format its format
     * @param log where what goes wrong is told
     */
    public CloudImportTask(PointCloudImport cloud, ProgressDialog4 dialog, AppConfig2 project, Path file,
            PointFormat format, ErrorSink log) {
        super(null);
        this.cloud = cloud;
        this.project = project;
        this.file = file;
        this.format = format;
        this.log = log;
        setDialog(dialog);
    }

    public AppConfig2 getProject() {
        return project;
    }

    public PointFormat getFormat() {
        return format;
    }

    /** Runs the import on a thread of its own. */
    public void execute() {
        Thread worker = new Thread(() -> {
            if (!cloud.importFile(file, this, true) && log != null) {
                log.setStatus(file.toString());
            }
        }, "point-import-" + cloud.getName());
        worker.setDaemon(true);
        worker.start();
    }
}
