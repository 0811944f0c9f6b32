package unnamed;

import java.util.List;

/**
 * A contributor of context-menu entries ({@link Pluggable}) whose versions name the method
 * {@code buildMenuItems} or {@code createMenuItems}; a contributor implements one of the two.
 */
public interface Contributor extends Pluggable {

    @Override
    default List<MenuEntry> buildMenuItems(ItemFilter filter) {
        return createMenuItems(filter);
    }

    /** Same as {@link #buildMenuItems(ItemFilter)}. */
    default List<MenuEntry> createMenuItems(ItemFilter filter) {
        return buildMenuItems(filter);
    }
}
