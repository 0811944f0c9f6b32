package unnamed;

import bibliothek.gui.dock.DefaultDockable;
import bibliothek.util.Path;

/**
 * The base of the program's docked panels: a dockable of the docking frames that belongs to the
 * main window's context and has a place (its station id) in the dock layout.
 */
public abstract class BaseDockable extends DefaultDockable {

    private static final String[] FLAGS = new String[0];

    private final AppContext4 context;
    private final Path stationId;

    /**
     * @param context the context of the main window the panel belongs to
     * @param stationId the panel's place in the dock layout
     */
    protected BaseDockable(AppContext4 context, Path stationId) {
        this.context = context;
        this.stationId = stationId;
    }

    /** The context of the main window the panel belongs to. */
    public AppContext4 getContext() {
        return context;
    }

    /** Prepares the dockable: its title shows the icon found at {@link #resolvePath()}, if any. */
    protected void initDockable() {
        java.nio.file.Path icon = resolvePath();
        if (icon != null) {
            setTitleIcon(IconLoader.loadIcon(icon.toString().replace('\\', '/')));
        }
    }

    /** The actions offered in the dockable's title: none unless a panel offers its own. */
    protected bibliothek.gui.dock.action.DefaultDockActionSource createActionSource() {
        return new bibliothek.gui.dock.action.DefaultDockActionSource();
    }

    /** Where the icon of the dockable's title is (a class path resource), or null for none. */
    protected java.nio.file.Path resolvePath() {
        return null;
    }

    /** The component that shows the dockable's content (its content pane unless a panel says otherwise). */
    public java.awt.Component getDisplayComponent() {
        return getContentPane();
    }

    /** The obfuscator's flag array that callers test for null: set, so their normal path runs. */
    public static String[] flags() {
        return FLAGS;
    }
}
