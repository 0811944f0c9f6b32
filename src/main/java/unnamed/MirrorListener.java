package unnamed;

import java.util.Set;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.action.SelectableDockAction;
import bibliothek.gui.dock.event.SelectableDockActionListener;

/** The mirror button of a view's title bar: shows the view's image mirrored or not (see {@link ViewDockable#toggleMirror()}). */
public class MirrorListener implements SelectableDockActionListener {

    private final ViewDockable view;

    public MirrorListener(ViewDockable view) {
        this.view = view;
    }

    @Override
    public void selectedChanged(SelectableDockAction action, Set<Dockable> dockables) {
        if (!view.updating) {
            view.toggleMirror();
        }
    }
}
