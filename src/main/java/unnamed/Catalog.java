package unnamed;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The user's favourite entries of the workspace, by their paths relative to the workspace
 * folder. The {@link SessionSettings} it belongs to keep it in their file.
 */
public class Catalog {

    private final Set<String> favorites = new LinkedHashSet<>();

    /** The favourites (paths relative to the workspace folder). */
    public synchronized Set<String> getFavorites() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(favorites));
    }

    /** Whether the entry (by its path relative to the workspace folder) is a favourite. */
    public synchronized boolean contains(String relativePath) {
        return favorites.contains(relativePath);
    }

    /**
     * Takes the favourite marks of the nodes: a node that is a favourite is added, one that is
     * not is taken out. Entries that are not among the nodes keep their mark.
     *
     * @param nodes the nodes ({@link WorkspaceNode}s; others are passed over)
     */
    public synchronized void save(List<?> nodes) {
        for (Object node : nodes) {
            if (node instanceof WorkspaceNode entry) {
                if (entry.isFavorite()) {
                    favorites.add(entry.getRelativePath());
                } else {
                    favorites.remove(entry.getRelativePath());
                }
            }
        }
    }

    /** Takes these favourites instead of the ones it has. */
    synchronized void setFavorites(Set<String> relativePaths) {
        favorites.clear();
        favorites.addAll(relativePaths);
    }
}
