package unnamed;

import java.util.Set;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.action.SelectableDockAction;
import bibliothek.gui.dock.event.SelectableDockActionListener;

/** The grid button of a view's title bar: switches the grid over the view on or off (see {@link ViewDockable#toggleGrid()}). */
public class GridToggleListener implements SelectableDockActionListener {

    private final ViewDockable view;

    public GridToggleListener(ViewDockable view) {
        this.view = view;
    }

    @Override
    public void selectedChanged(SelectableDockAction action, Set<Dockable> dockables) {
        if (!view.updating) {
            view.toggleGrid();
        }
    }
}
