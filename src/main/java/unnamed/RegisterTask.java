package unnamed;

/**
 * Records a media source that the controller loads in the registry of the open project (see
 * {@link Registry#registerAddress}), under its label, and tells the command server's clients
 * (see {@link MediaLoader#refresh()}).
 */
public class RegisterTask implements Runnable {

    private final MediaLoader loader;
    private final String url;
    private final LoadState state;

    /**
     * @param loader the controller that loads the source
     * @param url the source's address
     * @param state the load of the source
     */
    public RegisterTask(MediaLoader loader, String url, LoadState state) {
        this.loader = loader;
        this.url = url;
        this.state = state;
    }

    @Override
    public void run() {
        final Context project = AppFactory.get().context();
        if (project == null || project.getRegistry() == null) {
            Log.warn("No project to record the source {} in", url);
            return;
        }
        project.getRegistry().registerAddress(url, state.getLabel());
        loader.refresh();
    }
}
