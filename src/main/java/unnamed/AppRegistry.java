package unnamed;

import java.nio.file.Path;

/**
 * Where the inspection tools find the working set of the open project ({@link KernelSet}) and
 * the notifier that keeps the click-count tables and item views up to date.
 */
public final class AppRegistry {

    private static final ClickNotifier NOTIFIER = new ClickNotifier();
    private static KernelSet active;

    private AppRegistry() {
    }

    /** The working set of the open project, made on first use from the application context. */
    public static synchronized KernelSet getActiveKernelSet() {
        if (active == null) {
            AppContext2 context = AppContext2.getInstance();
            Context project = context.getContext();
            Path folder = project != null && project.getDirectory() != null ? project.getDirectory() : context.getWorkDir();
            active = new KernelSet(context.getProjectName(), folder);
        }
        return active;
    }

    /** The working set that holds the document, or null. */
    public static synchronized KernelSet findKernelSet(Document2 document) {
        return active != null && active.contains(document) ? active : null;
    }

    /** The notifier of the click models' listeners. */
    public static ClickNotifier getNotifier() {
        return NOTIFIER;
    }
}
