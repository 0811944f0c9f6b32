package unnamed;

import javax.swing.JPopupMenu;

/** Gives the entries of a menu that a button opens ({@link AnchorButton}). */
public interface MenuOwner {

    /** Adds the entries of the menu, just before it opens (the menu is empty). */
    void fillMenu(JPopupMenu menu);
}
