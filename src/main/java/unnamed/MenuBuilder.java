package unnamed;

import java.util.List;

/** Adds to an item's context menu the entries that the program's contributors offer for it. */
public final class MenuBuilder {

    private MenuBuilder() {
    }

    /**
     * Adds the entries that the contributors registered with the run's context (see
     * {@link AppContext2#register}) offer for the item; the item menus themselves
     * ({@link PageContextMenu}) are left aside, as the menu being built is one of them.
     *
     * @param item the item
     * @param withDisabled whether entries that can not be chosen now are added too
     * @param menu the entries of the menu, to which the new ones are added
     */
    public static void addItems(Item item, boolean withDisabled, List<MenuEntry> menu) {
        if (item == null) {
            return;
        }
        final ItemFilter filter = new ItemFilter(null, item);
        for (final Pluggable contributor : AppContext2.getInstance().getRegistered(Pluggable.class)) {
            if (contributor instanceof PageContextMenu) {
                continue;
            }
            for (final MenuEntry entry : contributor.buildMenuItems(filter)) {
                if (entry != null && (withDisabled || entry.isEnabled())) {
                    menu.add(entry);
                }
            }
        }
    }
}
