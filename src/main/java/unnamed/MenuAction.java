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

    @Override
    public void perform() {
        if (action != null) {
            action.run();
        }
    }
}
