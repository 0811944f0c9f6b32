package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.nio.file.Files;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

import bibliothek.gui.DockController;
import bibliothek.gui.DockStation;
import bibliothek.gui.dock.DefaultDockable;
import bibliothek.gui.dock.SplitDockStation;
import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.util.Path;

/**
 * A view of the main window that can be docked (see {@link DockableView}): a titled frame with
 * the actions of its title bar, in the station the controller shows beside the main window's
 * content. A view registers with the run's context when it is made, so that the controller finds
 * it ({@link AppController2#getViews()}); it is switched on while the user works with it
 * ({@link #activate()}), which docks it when it is not shown.
 */
public abstract class DockableBase extends DefaultDockable implements DockableView, Activatable {

    /** The docking of the run: one controller and the station of the main window, made on first use. */
    private static DockController dockController;
    private static SplitDockStation mainStation;

    private final AppContext4 context;
    private final Path path;
    private boolean active;

    /**
     * @param context the context of the main window
     * @param path the view's place among the views (its unique id)
     */
    protected DockableBase(AppContext4 context, Path path) {
        this.context = context;
        this.path = path;
        setFactoryID(path.toString());
        AppContext2.getInstance().register(this);
    }

    /** The context of the main window. */
    public AppContext4 getContext() {
        return context;
    }

    /** The view's place among the views (its unique id). */
    public Path getPath() {
        return path;
    }

    /** Sets the view up: the icon of its title bar (see {@link #resolveIconPath()}). */
    protected void initialize() {
        final java.nio.file.Path icon = resolveIconPath();
        if (icon != null && Files.isRegularFile(icon)) {
            setTitleIcon(new ImageIcon(icon.toString()));
        }
    }

    /** The actions of the title bar; subclasses say where they stand. */
    protected DefaultDockActionSource createActionSource() {
        return new DefaultDockActionSource();
    }

    /** The file of the icon of the title bar, or null for none. */
    protected abstract java.nio.file.Path resolveIconPath();

    /** The model the view shows, or null. */
    public abstract AudioSource getComponentModel();

    /** The component that shows the view's content. */
    public abstract Component getDisplayComponent();

    /** A button of the title bar that the base handles: the view comes to the front of its station. */
    protected void handleAction(ActionEvent event) {
        final DockStation station = getDockParent();
        if (station != null) {
            station.setFrontDockable(this);
        }
    }

    /** Whether the view is switched on. */
    public boolean isActive() {
        return active;
    }

    /** Switches the view on: it is docked when it is not shown. */
    @Override
    public void activate() {
        active = true;
        if (getDockParent() == null) {
            dock();
        }
    }

    /** Switches the view off; it stays where it is. */
    @Override
    public void deactivate() {
        active = false;
    }

    /** Docks the view in the station the controller shows beside the main window's content. */
    @Override
    public void dock() {
        runOnEventThread(() -> {
            if (getDockParent() == null) {
                mainStation().drop(this);
            }
        });
    }

    /** Takes the view out of its station: it is no longer shown. */
    @Override
    public void undock() {
        runOnEventThread(() -> {
            final DockStation station = getDockParent();
            if (station != null) {
                station.drag(this);
            }
        });
    }

    /** The station of the main window: made on first use and shown beside the main window's content. */
    private static synchronized SplitDockStation mainStation() {
        if (mainStation == null) {
            dockController = new DockController();
            mainStation = new SplitDockStation();
            dockController.add(mainStation);
            final AppController2 controller = AppController2.getInstance();
            if (controller != null) {
                controller.getView().setContent(mainStation.getComponent());
            }
        }
        return mainStation;
    }

    private static void runOnEventThread(Runnable task) {
        if (SwingUtilities.isEventDispatchThread()) {
            task.run();
        } else {
            SwingUtilities.invokeLater(task);
        }
    }
}
