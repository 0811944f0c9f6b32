package unnamed;

import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonWriter;
import javax.swing.JTable;

/**
 * The workspace of the run: the folder the projects are kept in. Its entries (files and
 * folders) are shown as a tree ({@link #getRootNode()}); the user can mark some of them as
 * favourites.
 */
public class Workspace {

    private static final Workspace INSTANCE = new Workspace();

    private WorkspaceNode root;
    private final Set<String> favorites = new LinkedHashSet<>();
    private final List<JTable> tables = new CopyOnWriteArrayList<>();

    /** The workspace of the run. */
    public static Workspace getInstance() {
        return INSTANCE;
    }

    /** The workspace folder. */
    public Path getDirectory() {
        return AppContext2.getInstance().getWorkspace();
    }

    /** The folder exports of drawings are written to: the workspace folder's "export" folder. */
    public String getExportDirectory() {
        return getDirectory().resolve("export").toString();
    }

    /** The node of the workspace folder (made again when the folder has changed). */
    public synchronized WorkspaceNode getRootNode() {
        Path folder = getDirectory();
        if (root == null || !root.getFile().equals(folder)) {
            root = new WorkspaceNode(this, folder, "");
        }
        return root;
    }

    /**
     * The node of an entry.
     *
     * @param path the entry's path: relative to the workspace folder, or absolute below it
     * @return its node; the node of the workspace folder when the path is empty or names no entry
     */
    public WorkspaceNode findRoot(String path) {
        WorkspaceNode node = getRootNode();
        if (path == null || path.trim().isEmpty()) {
            return node;
        }
        Path relative;
        try {
            relative = Paths.get(path.trim());
        } catch (InvalidPathException e) {
            return node;
        }
        if (relative.isAbsolute()) {
            Path folder = node.getFile().toAbsolutePath().normalize();
            Path absolute = relative.normalize();
            if (!absolute.startsWith(folder)) {
                return node;
            }
            relative = folder.relativize(absolute);
        }
        for (Path part : relative) {
            WorkspaceNode child = node.findChild(part.toString());
            if (child == null) {
                return getRootNode();
            }
            node = child;
        }
        return node;
    }

    /** The nodes read so far, the workspace folder's first, each folder's before its entries. */
    public List<WorkspaceNode> getNodes() {
        List<WorkspaceNode> nodes = new ArrayList<>();
        collect(getRootNode(), nodes);
        return nodes;
    }

    private static void collect(WorkspaceNode node, List<WorkspaceNode> nodes) {
        nodes.add(node);
        for (WorkspaceNode child : node.getLoadedChildren()) {
            collect(child, nodes);
        }
    }

    /** A table that shows entries of the workspace: it is drawn again when the favourites change. */
    public void registerTable(JTable table) {
        if (table != null && !tables.contains(table)) {
            tables.add(table);
        }
    }

    /** Whether the entry (by its path relative to the workspace folder) is a favourite. */
    public synchronized boolean isFavorite(String relativePath) {
        return favorites.contains(relativePath);
    }

    public void setFavorite(String relativePath, boolean favorite) {
        synchronized (this) {
            if (favorite) {
                favorites.add(relativePath);
            } else {
                favorites.remove(relativePath);
            }
        }
        repaintTables();
    }

    /** Takes the favourites (paths relative to the workspace folder) instead of those marked now. */
    public void setFavorites(Set<String> relativePaths) {
        synchronized (this) {
            favorites.clear();
            favorites.addAll(relativePaths);
        }
        repaintTables();
    }

    private void repaintTables() {
        for (JTable table : tables) {
            table.repaint();
        }
    }

    /** Writes the workspace as JSON: its folder, its favourites and the entries read so far. */
    public void write(JsonWriter writer) {
        JsonArrayBuilder favoriteList = Json.createArrayBuilder();
        synchronized (this) {
            favorites.forEach(favoriteList::add);
        }
        JsonArrayBuilder entries = Json.createArrayBuilder();
        for (WorkspaceNode node : getNodes()) {
            entries.add(Json.createObjectBuilder()
                    .add(WorkspaceNode.PATH, node.getRelativePath())
                    .add("folder", node.isFolder())
                    .add("favorite", node.isFavorite()));
        }
        writer.writeObject(Json.createObjectBuilder()
                .add("directory", String.valueOf(getDirectory()))
                .add("favorites", favoriteList)
                .add("entries", entries)
                .build());
    }
}
