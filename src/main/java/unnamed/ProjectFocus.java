package unnamed;

/**
 * Knows which project window has the focus: the project contexts tell it when their window
 * gains or loses the focus ({@link FocusListener}).
 */
public class ProjectFocus {

    /** The tracker shared by the project contexts of this run. */
    public static final ProjectFocus INSTANCE = new ProjectFocus();

    private volatile ProjectContext active;

    public void onFocusGained(ProjectContext context) {
        active = context;
    }

    public void onFocusLost(ProjectContext context) {
        if (active == context) {
            active = null;
        }
    }

    /** The context whose window has the focus, or null. */
    public ProjectContext getActive() {
        return active;
    }
}
