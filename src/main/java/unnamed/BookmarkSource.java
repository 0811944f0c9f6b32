package unnamed;

/**
 * A source of bookmarks: finds the bookmark of a key for a profile.
 */
public interface BookmarkSource {

    Bookmark findBookmark(String bookmarkKey, PlayerProfile playerProfile);
}
