package unnamed;

import annotations.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Builders for context menus across different UI elements in the application.
 */
public class ContextMenus {

    private static final String[] strings;

    // Decodes the XOR-encoded string table: two encoded blocks, each split into length-prefixed segments
    static {
        java.lang.String[] strings_ = new java.lang.String[41];
        int strings_idx = 0;
        java.lang.String strings_encoded = "";
        int strings_encoded_len = strings_encoded.length();
        char strings_c = 6;
        int strings_pos = -1;
        int strings_xorKey = 62;
        boolean strings_lastBlock = false;
        for (; ; ) {
            strings_pos++;
            char[] strings_decrypted = strings_encoded.substring(strings_pos, strings_pos + strings_c).toCharArray();
            int strings_keyIdx = 0;
            do {
                int strings_mask;
                switch (strings_keyIdx % 7) {
                    case 0:
                        strings_mask = 87;
                        break;
                    case 1:
                        strings_mask = 39;
                        break;
                    case 2:
                        strings_mask = 107;
                        break;
                    case 3:
                        strings_mask = 39;
                        break;
                    case 4:
                        strings_mask = 75;
                        break;
                    case 5:
                        strings_mask = 87;
                        break;
                    default:
                        strings_mask = 88;
                        break;
                }
                strings_decrypted[strings_keyIdx] = (char) (strings_decrypted[strings_keyIdx] ^ (strings_xorKey ^ strings_mask));
                strings_keyIdx++;
            } while (strings_keyIdx < strings_decrypted.length);
            strings_[strings_idx++] = new java.lang.String(strings_decrypted).intern();
            if ((strings_pos += strings_c) < strings_encoded_len) {
                strings_c = strings_encoded.charAt(strings_pos);
                continue;
            }
            if (strings_lastBlock) {
                break;
            }
            strings_encoded = "";
            strings_encoded_len = strings_encoded.length();
            strings_c = 33;
            strings_pos = -1;
            strings_xorKey = 31;
            strings_lastBlock = true;
        }
        strings = strings_;
    }

    /**
     * Builds the top-level context menu items for the specified tree node.
     *
     * @param help the tree node from which to build the context menu
     * @param controller the controller to interact with the main application window
     * @return a list of menu entries, or null if there is no main window
     */
    public static List<MenuEntry> buildTopItems(@NonNull final ItemFilter help, @NonNull final AppController2 controller) {
        final MainWindow2 window = controller.getMainWindow();
        if (window == null) return null;

        final List<MenuEntry> items = new ArrayList<>();

        items.add(MenuItemFactory.create(strings[22], strings[40], true, false, () -> window.getNavigator().navigateBack(window)));
        items.add(MenuItemFactory.create(strings[13], strings[24], true, false, () -> window.getNavigator().navigateForward(window)));
        items.add(MenuItemFactory.create(strings[5], strings[24], true, false, () -> window.getNavigator().navigateHome(window)));

        return items;
    }

    /**
     * Builds the extra context menu items for the specified tree node.
     *
     * @param help the tree node from which to build the context menu
     * @param controller the controller to interact with the main application window
     * @return a list of menu entries
     */
    public static List<MenuEntry> buildExtraItems(@NonNull final ItemFilter help, @NonNull final AppController2 controller) {
        final Document4 multimap = (Document4) help.getItem();
        if (multimap == null) return new ArrayList<>();

        final List<MenuEntry> items = new ArrayList<>();

        final MainWindow2 window = controller.getMainWindow();
        final Session2 session = window != null ? window.getSession() : null;

        items.add(MenuItemFactory.create(strings[21], "", true, false, () -> DocumentActions.openViewer(session, multimap)));
        items.add(MenuItemFactory.create(strings[28], "", true, false, () -> DocumentActions.openEditor(window, multimap)));
        if (Feature.MY4D_EXTENDED.isEnabled()) {
            items.add(MenuItemFactory.create(strings[0], "", true, false, () -> DocumentActions.deleteDocument(session, multimap)));
            items.add(MenuItemFactory.create(strings[9], "", true, false, () -> DocumentActions.exportDocument(window, multimap)));
        }
        items.add(MenuItemFactory.create(strings[36], "", true, false, () -> DocumentActions.confirmDelete(window, multimap)));

        return items;
    }

    /**
     * Builds the context menu items for the specified tree node.
     *
     * @param help the tree node from which to build the context menu
     * @param controller the controller to interact with the main application window
     * @return a list of menu entries, or null if there is no main window or node
     */
    public static List<MenuEntry> buildTreeItems(@NonNull final ItemFilter help, @NonNull final AppController2 controller) {
        final MainWindow2 window = controller.getMainWindow();

        if (window == null) return null;

        final Session2 session = window.getSession();
        final LinkHelper node = (LinkHelper) help.getItem();

        if (node == null) return null;

        if (Feature.MY4D_EXTENDED.isEnabled() && help.getOwner() instanceof ExtendedActions) {
            return buildAlternateItems(window, node);
        }

        final List<MenuEntry> items = new ArrayList<>();

        items.add(MenuItemFactory.create(strings[14], "", true, false, () -> window.getSelectionHandler().selectLink(window, node)));
        items.add(MenuItemFactory.create(strings[18], "", true, false, () -> NodeActions.selectNode(window, (Node2) node)));
        items.add(MenuItemFactory.create(strings[12], "", true, false, () -> NodeActions.openLink(window, node)));

        if (session != null) {
            items.add(MenuItemFactory.create(strings[25], "", true, false, () -> DocumentActions.openViewer(session, node.getDocument())));
        }

        items.add(MenuItemFactory.create(strings[28], "", true, false, () -> NodeActions.editLink(window, node)));
        items.add(MenuItemFactory.create(strings[36], "", true, false, () -> NodeActions.removeLink(window, node)));
        items.add(MenuItemFactory.create(strings[11], "", true, false, () -> NodeActions.copyLink(window, node)));

        if (Feature.MY4D_EXTENDED.isEnabled()) {
            final SceneObject object = node.getSceneObject();
            if (object instanceof Document2 || object instanceof Bone) {
                items.add(MenuItemFactory.create(strings[4], "", true, false, () -> NodeActions.showLinkedObject(window, node)));
                items.add(MenuItemFactory.create(strings[30], "", true, false, () -> NodeActions.hideLinkedObject(window, node)));
            }
        }

        return items;
    }

    /**
     * Builds an alternative set of context menu items for the specified tree node.
     * Used when the extended feature is enabled and the node belongs to the extended actions.
     *
     * @param window the main application window
     * @param node the node for which to build the alternative menu items
     * @return a list of menu entries
     */
    private static List<MenuEntry> buildAlternateItems(@NonNull final MainWindow2 window, @NonNull final LinkHelper node) {
        final List<MenuEntry> items = new ArrayList<>();

        final ExtendedActions actions = window.getExtendedActions();

        new LabelResolver().resolve(strings[35], node);
        items.add(MenuItemFactory.create(strings[7], "", true, false, () -> actions.attachLink(window, node)));
        new LabelResolver().resolve(strings[38], node);
        items.add(MenuItemFactory.create(strings[6], "", true, false, () -> actions.detachLink(window, node)));
        items.add(MenuItemFactory.create(strings[15], "", true, false, () -> NodeActions.copyLink(window, node)));
        items.add(MenuItemFactory.create(strings[2], "", true, false, () -> NodeActions.revealLink(window, node)));

        return items;
    }

    /**
     * Builds the context menu items for a slice node.
     *
     * @param help the tree node from which to build the context menu
     * @param controller the controller to interact with the main application window
     * @return a list of menu entries, or null if there is no main window or node
     */
    public static List<MenuEntry> buildSliceItems(@NonNull final ItemFilter help, @NonNull final AppController2 controller) {
        final Checks[] checks = Session2.getChecks();

        final MainWindow2 window = controller.getMainWindow();
        if  (window == null) return null;

        final Session2 session = window.getSession();
        final Booking node = (Booking) help.getItem();

        if (node == null) return null;

        final List<MenuEntry> items = new ArrayList<>();

        items.add(MenuItemFactory.create(strings[10], "", true, false, () -> NodeActions.openBooking(window, node)));
        items.add(MenuItemFactory.create(strings[26], "", true, false, () -> NodeActions.editBooking(window, node)));
        items.add(MenuItemFactory.create(strings[39], "", true, false, () -> NodeActions.duplicateBooking(window, node)));
        items.add(MenuItemFactory.create(strings[19], "", true, false, () -> window.getSelectionHandler().selectBooking(window, node)));
        items.add(MenuItemFactory.create(strings[31], "", true, false, () -> NodeActions.selectNode(window, (Node2) node)));
        items.add(MenuItemFactory.create(strings[29], "", true, false, () -> NodeActions.moveBooking(window, node)));

        if (session != null) {
            items.add(MenuItemFactory.create(strings[8], "", true, false, () -> NodeActions.syncBooking(session, node)));
        }

        if (Feature.MY4D_EXTENDED.isEnabled()) {
            items.add(MenuItemFactory.create(strings[23], "", true, false, () -> NodeActions.exportBooking(window, node)));
        }

        items.add(MenuItemFactory.create(strings[36], "", true, false, () -> NodeActions.removeBooking(window, node)));

        final String stringX = node.isMarked() && checks != null ? strings[34] : strings[3];
        items.add(MenuItemFactory.create(stringX, "", true, false, () -> NodeActions.setBookingMarked(window, node, !node.isMarked())));
        items.add(MenuItemFactory.create(strings[17], "", true, false, () -> node.refresh(null, true)));
        return items;
    }

    /**
     * Builds the context menu items for a menu node.
     *
     * @param help the tree node from which to build the context menu
     * @param controller the controller to interact with the main application window
     * @return a list of menu entries, or null if there is no main window or node
     */
    public static List<MenuEntry> buildMenuItems(@NonNull final ItemFilter help, @NonNull final AppController2 controller) {
        final List<MenuEntry> items = new ArrayList<>();

        final MainWindow2 window = controller.getMainWindow();
        if (window == null) return null;
        final Session2 session = window.getSession();
        final PageItem node = (PageItem) help.getItem();

        if (node == null) return null;

        items.add(MenuItemFactory.create(strings[32], strings[24], true, false, () -> window.getNavigator().navigateBack(window)));
        items.add(MenuItemFactory.create(strings[1], strings[24], true, false, () -> window.getNavigator().navigateForward(window)));
        items.add(MenuItemFactory.create(strings[37], strings[24], true, false, () -> window.getNavigator().navigateHome(window)));
        items.add(MenuItemFactory.create(strings[20], "", true, false, () -> window.getNavigator().openPage(window, node)));
        items.add(MenuItemFactory.create(strings[27], "", true, false, () -> window.getNavigator().closePage(window, node)));

        if (node.getEntries().count() > 0) {
            items.add(MenuItemFactory.create(strings[33], "", true, false, () -> window.getPageHandler().showPageEntries(window, node)));
        }

        if (node.isContent()) {
            final Navigator navigator = window.getNavigator();
            if (navigator == null) return null;
            if (session == null) return null;
            items.add(new MenuAction(strings[16], "", () -> navigator.openContent(session, (ContentNode) node)));
        }

        return items;
    }

}
