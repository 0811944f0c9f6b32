package unnamed;

import java.util.Set;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.action.SelectableDockAction;
import bibliothek.gui.dock.event.SelectableDockActionListener;

/** The visibility button of a view's title bar: hides the view's image or shows it again (see {@link ViewDockable#toggleVisible()}). */
public class VisibleListener implements SelectableDockActionListener {

    private final ViewDockable view;

    public VisibleListener(ViewDockable view) {
        this.view = view;
    }

    @Override
    public void selectedChanged(SelectableDockAction action, Set<Dockable> dockables) {
        if (!view.updating) {
            view.toggleVisible();
        }
    }
}
