package unnamed;

/**
 * An import of a file into the scene (see {@link ImportItem}) as a task whose steps a progress
 * handle follows. In the background it asks the user nothing; else it may ask, and the
 * application shows what went wrong when it ends.
 */
public class ImportTask extends XmlContext {

    private final App2 host;
    private final ProgressHandle handle;

    /** Whether the import runs in the background: it asks the user nothing and shows no message. */
    public boolean runInBackground;

    /**
     * @param host the application the items go into
     * @param handle what follows the import's steps
     */
    public ImportTask(App2 host, ProgressHandle handle) {
        super(handle);
        this.host = host;
        this.handle = handle;
    }

    /**
     * Imports a file.
     *
     * @return the group that holds the items read, or null if nothing was read
     */
    public Bone run(ImportItem item) {
        item.setInteractive(!runInBackground);
        handle.step(handle.getTitle(), new Message(item.getFile().getName()));
        final Bone group = item.load(handle);
        final String log = item.getLog().getText();
        if (group == null) {
            handle.fail(item.getFile().getName() + ": " + log);
            if (!runInBackground && host != null) {
                host.showMessage(new Messages(null, handle.getTitle()), new Messages(null, item.getFile().getName()), log);
            }
        } else {
            handle.message(new Message(log));
            handle.finish();
        }
        return group;
    }
}
