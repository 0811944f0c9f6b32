package unnamed;

import javax.swing.colorchooser.ColorSelectionModel;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.ChangeListener;

/**
 *
 * <p>
 * Registers the change listener on the color selection model while the component
 * has an ancestor and removes it again when the component is removed.
 * </p>
 */
class ChooserSyncListener implements AncestorListener{
    private final ColorSelectionModel model;
    private final ChangeListener listener;
    ChooserSyncListener(ColorSelectionModel model, ChangeListener listener){
        this.model=model;
        this.listener=listener;
    }
    @Override
    public void ancestorAdded(AncestorEvent event) {
        model.addChangeListener(listener);
    }
    @Override
    public void ancestorRemoved(AncestorEvent event) {
        model.removeChangeListener(listener);
    }
    @Override
    public void ancestorMoved(AncestorEvent event) {

    }
}
