package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** When the view recorder window is hidden, its recording ends (it is written out). */
class ComponentHandler extends ComponentAdapter {

    private final RecorderDialog dialog;

    ComponentHandler(RecorderDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void componentHidden(ComponentEvent e) {
        dialog.resetSession();
    }
}
