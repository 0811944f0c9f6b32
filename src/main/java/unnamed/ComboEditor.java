package unnamed;

import javax.swing.plaf.basic.BasicComboBoxEditor;

/**
 * The editor of a combo box of bookmarks in which a folder can also be typed: a bookmark shows as
 * the folder it remembers, and what is typed is a folder.
 */
public class ComboEditor extends BasicComboBoxEditor {

    @Override
    public void setItem(final Object item) {
        if (item instanceof Bookmark) {
            final Bookmark bookmark = (Bookmark) item;
            super.setItem(bookmark.getPath() == null ? "" : bookmark.getPath().toString());
        } else {
            super.setItem(item == null ? "" : item);
        }
    }

    /** The folder shown (typed or from a bookmark), as text. */
    @Override
    public Object getItem() {
        return editor.getText();
    }
}
