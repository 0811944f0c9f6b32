package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Shows the new step of a {@link TransformPanel} in its label when the user changes its amount. */
class PanelChangeListener implements ChangeListener {

    private final TransformPanel panel;

    PanelChangeListener(TransformPanel panel) {
        this.panel = panel;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        panel.updateLabel();
    }
}
