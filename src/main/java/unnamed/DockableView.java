package unnamed;

import bibliothek.gui.DockStation;

/**
 * A view of the controller that can be docked in the main window or float in a window of its own
 * (see {@link AppController2#getViews()}); views register with the run's context when they are
 * made (see {@link DockableBase}).
 */
public interface DockableView {

    /** The station the view is docked in, or null while it floats or is not shown. */
    DockStation getDockParent();

    /** Docks the view in the main window's station. */
    void dock();

    /** Takes the view out of the main window: it floats in a window of its own. */
    void undock();
}
