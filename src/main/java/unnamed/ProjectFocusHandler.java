package unnamed;

import java.awt.Window;
import java.awt.event.WindowEvent;

/**
 * Focus of a frame that edits the project: like {@link FocusHandler}, and when the user turns
 * to another window the project's tree is built again, so that it shows the frame's changes.
 */
public class ProjectFocusHandler extends FocusHandler {

    private final ProjectModel project;

    /** @param project the project the frame edits, or null */
    public ProjectFocusHandler(Window window, ProjectModel project) {
        super(window);
        this.project = project;
    }

    @Override
    public void windowLostFocus(WindowEvent e) {
        if (project != null) {
            project.rebuild();
        }
    }
}
