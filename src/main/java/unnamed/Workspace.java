package unnamed;

import java.nio.file.Path;

/** The workspace of the run: the folder the projects are kept in. */
public class Workspace {

    private static final Workspace INSTANCE = new Workspace();

    /** The workspace of the run. */
    public static Workspace getInstance() {
        return INSTANCE;
    }

    /** The workspace folder. */
    public Path getDirectory() {
        return AppContext2.getInstance().getWorkspace();
    }
}
