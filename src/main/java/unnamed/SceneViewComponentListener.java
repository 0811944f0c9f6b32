package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Follows a scene dialog on the screen: when it is shown it takes its settings again, and when
 * it is resized the scene is framed again.
 */
public class SceneViewComponentListener extends ComponentAdapter {

    private final SceneViewDialog dialog;

    public SceneViewComponentListener(SceneViewDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void componentShown(ComponentEvent e) {
        dialog.refreshFromSettings();
    }

    @Override
    public void componentResized(ComponentEvent e) {
        if (dialog.isLoaded()) {
            dialog.applySelection();
        }
    }
}
