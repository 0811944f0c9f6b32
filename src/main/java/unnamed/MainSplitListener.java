package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Follows the divider between the table and the view of a scene dialog: when it moves, the view
 * has another size and the scene is framed again.
 */
public class MainSplitListener implements PropertyChangeListener {

    private final SceneViewDialog dialog;

    public MainSplitListener(SceneViewDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        if (dialog.isLoaded()) {
            dialog.applySelection();
        }
    }
}
