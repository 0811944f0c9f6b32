package unnamed;

/** Makes the entries of the timeline's context menus. */
public final class MenuItemFactory {

    private MenuItemFactory() {
    }

    /**
     * A context-menu entry.
     *
     * @param label the key of the entry's text
     * @param description the key of its description, or "" for none
     * @param enabled whether it can be chosen
     * @param checked whether it shows a check mark
     * @param action what it does
     */
    public static MenuEntry create(String label, String description, boolean enabled, boolean checked,
            Runnable action) {
        MenuAction entry = new MenuAction(new Messages(label), checked, description, action);
        entry.setEnabled(enabled);
        return entry;
    }
}
