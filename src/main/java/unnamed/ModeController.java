package unnamed;

/**
 * The tool mode of a document view: which tool the user works with (a create or edit mode, by
 * its numeric code; {@link #DEFAULT_MODE} selects), whether the document can be edited at all,
 * whether an edit is going on, and the selected thing the modes act on. The view's commands go
 * to its {@link CommandManager}.
 */
public class ModeController {

    /** The code of the default mode: selecting. */
    public static final int DEFAULT_MODE = 0;

    private final CommandManager commands = new CommandManager();
    private int mode = DEFAULT_MODE;
    private String modeParameter;
    private boolean readOnly;
    private boolean editing;

    /** The commands of the view. */
    public CommandManager getCommandManager() {
        return commands;
    }

    /** Runs a command of the view (see {@link CommandManager#execute}). */
    public Object execute(CommandType type, Object argument) {
        return commands.execute(type, argument);
    }

    /** Whether the document can only be looked at: no create or edit mode can be chosen. */
    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
        if (readOnly) {
            setMode(DEFAULT_MODE);
        }
    }

    /** Whether an edit is going on (the mode cannot change meanwhile). */
    public boolean isEditing() {
        return editing;
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    /** The code of the current mode. */
    public int getMode() {
        return mode;
    }

    /** Sets the mode, without parameter. */
    public void setMode(int mode) {
        this.mode = mode;
        this.modeParameter = null;
    }

    public int getDefaultMode() {
        return DEFAULT_MODE;
    }

    /**
     * Switches to a mode with its parameter.
     *
     * @return whether the mode is now on (a read-only document or a running edit keeps the mode)
     */
    public boolean activateMode(int code, String parameter) {
        if (editing || (readOnly && code != DEFAULT_MODE)) {
            return false;
        }
        this.mode = code;
        this.modeParameter = parameter;
        return true;
    }

    /** Whether the extended tools (of the developer mode of the run) are offered. */
    public boolean isExtendedMode() {
        return App.options.isDevMode();
    }

    /** The first selected thing of the scene, or null. */
    public Entity getSelectedEntity() {
        for (Object selected : Session.getInstance().getSelection()) {
            if (selected instanceof Entity) {
                return (Entity) selected;
            }
        }
        return null;
    }

    /** Whether the program's optional tool is on (see {@link App2#toggleTool()}). */
    public boolean isToolActive() {
        return AppContext2.getInstance().isOptionEnabled();
    }

    /** How much the machine can draw (the level of the run's display settings). */
    public PerformanceLevel getPerformanceLevel() {
        return AppContext3.getInstance().getLevel();
    }

    /** Whether the first view of the controller is docked in the main window (false without views). */
    public boolean getDockState() {
        final AppController2 controller = AppController2.getInstance();
        return controller != null && !controller.getViews().isEmpty()
                && controller.getDockable(0).getDockParent() != null;
    }
}
