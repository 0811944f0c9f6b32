package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The context menus of the timeline window's tables: the entries of {@link ContextMenus} for the
 * clicked row's object (a folder, a link, a booking, a script page), or the navigation entries.
 */
public class TimelineMenus implements Pluggable {

    @Override
    public List<MenuEntry> buildMenuItems(ItemFilter filter) {
        AppController2 controller = AppController2.getInstance();
        if (controller == null) {
            return new ArrayList<>();
        }
        Object item = filter.getItem();
        if (item instanceof ExportPart part && filter.getOwner() instanceof Navigator navigator) {
            item = PageItem.of(part, navigator.getPartModel().getParts());
            filter = new ItemFilter(filter.getOwner(), item);
        }
        List<MenuEntry> entries;
        if (item instanceof Document4) {
            entries = ContextMenus.buildExtraItems(filter, controller);
        } else if (item instanceof LinkHelper) {
            entries = ContextMenus.buildTreeItems(filter, controller);
        } else if (item instanceof Booking) {
            entries = ContextMenus.buildSliceItems(filter, controller);
        } else if (item instanceof PageItem) {
            entries = ContextMenus.buildMenuItems(filter, controller);
        } else {
            entries = ContextMenus.buildTopItems(filter, controller);
        }
        return entries == null ? new ArrayList<>() : entries;
    }
}
