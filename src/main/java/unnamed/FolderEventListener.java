package unnamed;

import java.util.EventListener;

/**
 * Follows what happens to the items of the open folder (registered with
 * {@link AppContext2#addFolderListener}).
 */
public interface FolderEventListener extends EventListener {

    /** Something happened to an item. */
    void onItemEvent(ItemEvent event);
}
