package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closes a scene dialog the way its close button does when the user closes its window. */
public class SceneViewWindowListener extends WindowAdapter {

    private final SceneViewDialog dialog;

    public SceneViewWindowListener(SceneViewDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.close();
    }
}
