package unnamed;

import java.util.List;

/**
 * A part of the program that adds entries to a context menu: when the user opens a context
 * menu, each contributor is asked for its entries for the clicked item.
 */
public interface Pluggable {

    /**
     * The entries this contributor adds to a context menu.
     *
     * @param filter what the menu is for: the clicked item and the component it was clicked in
     * @return the entries, in menu order; empty when there are none
     */
    List<MenuEntry> buildMenuItems(ItemFilter filter);
}
