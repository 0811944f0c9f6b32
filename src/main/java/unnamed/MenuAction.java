package unnamed;

/** A context-menu entry that runs an action when chosen. */
public class MenuAction extends MenuEntry {

    private final Runnable action;

    /**
     * @param label the text of the entry
     * @param description the key of its description, or null
     * @param action what the entry does; null for an entry that does nothing
     */
    public MenuAction(Messages label, String description, Runnable action) {
        super(label, description);
        this.action = action;
    }

    /**
     * @param label the key of the text of the entry
     * @param description the key of its description, or null
     * @param action what the entry does; null for an entry that does nothing
     */
    public MenuAction(String label, String description, Runnable action) {
        this(new Messages(label), description, action);
    }

    /** Whether the entry is shown checked (see {@link #MenuAction(Messages, boolean, String, Runnable)}). */
    private boolean selected;

    /**
     * An entry that is shown checked or not (e.g. the choice in force among several).
     *
     * @param label the text of the entry
     * @param selected whether it is shown checked
     * @param description the key of its description, or null
     * @param action what the entry does; null for an entry that does nothing
     */
    public MenuAction(Messages label, boolean selected, String description, Runnable action) {
        this(label, description, action);
        this.selected = selected;
    }

    /** Whether the entry is shown checked. */
    public boolean isSelected() {
        return selected;
    }

    /** A checked entry is shown as a check box item. */
    @Override
    protected javax.swing.JMenuItem newMenuItem() {
        if (!selected) {
            return super.newMenuItem();
        }
        return new javax.swing.JCheckBoxMenuItem(getLabel(), true);
    }

    @Override
    public void perform() {
        if (action != null) {
            action.run();
        }
    }
}
