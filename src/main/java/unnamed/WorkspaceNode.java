package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.Icon;
import javax.swing.filechooser.FileSystemView;
import javax.swing.tree.TreeNode;

/**
 * An entry of the {@link Workspace} (a file or a folder) as a row of a tree table. Its name is
 * its path relative to the workspace folder, its title its file name; both start with a star
 * ({@value #STAR}) while it is one of the user's favourites. A folder reads its entries when
 * they are first asked for.
 */
public class WorkspaceNode extends EntryNode {

    /** The mark of a favourite in the name and the title. */
    public static final char STAR = '\u2605';

    /** The column key of the path relative to the workspace folder. */
    public static final String PATH = "path";

    /** The column key of the title (the file name). */
    public static final String TITLE = "title";

    private final transient Workspace workspace;
    private final transient Path file;
    private final String relativePath;
    private final boolean folder;
    private boolean loaded;

    /**
     * @param workspace    the workspace the entry belongs to
     * @param file         the file or folder
     * @param relativePath its path relative to the workspace folder ("" for the folder itself)
     */
    public WorkspaceNode(Workspace workspace, Path file, String relativePath) {
        super(relativePath, file);
        this.workspace = workspace;
        this.file = file;
        this.relativePath = relativePath;
        this.folder = Files.isDirectory(file);
        setValue(PATH, relativePath);
        setValue(TITLE, getFileName());
    }

    /** The file or folder of the entry. */
    public Path getFile() {
        return file;
    }

    /** The path of the entry relative to the workspace folder ("" for the folder itself). */
    public String getRelativePath() {
        return relativePath;
    }

    /** Whether the entry is a folder. */
    public boolean isFolder() {
        return folder;
    }

    /** Whether the entry is one of the user's favourites. */
    public boolean isFavorite() {
        return workspace.isFavorite(relativePath);
    }

    public void setFavorite(boolean favorite) {
        workspace.setFavorite(relativePath, favorite);
    }

    /** The path relative to the workspace folder, after a star if the entry is a favourite. */
    @Override
    public String getName() {
        return isFavorite() ? STAR + " " + relativePath : relativePath;
    }

    /** The title of the entry (its file name), after a star if it is a favourite. */
    public String getDescription() {
        return isFavorite() ? STAR + " " + getFileName() : getFileName();
    }

    /** The icon the system shows for the file or folder. */
    public Icon getIcon() {
        File asFile = file.toFile();
        return asFile.exists() ? FileSystemView.getFileSystemView().getSystemIcon(asFile) : null;
    }

    private String getFileName() {
        Path name = file.getFileName();
        return name == null ? file.toString() : name.toString();
    }

    @Override
    public boolean isLeaf() {
        return !folder;
    }

    @Override
    public boolean getAllowsChildren() {
        return folder;
    }

    @Override
    public int getChildCount() {
        load();
        return super.getChildCount();
    }

    @Override
    public org.jdesktop.swingx.treetable.TreeTableNode getChildAt(int index) {
        load();
        return super.getChildAt(index);
    }

    @Override
    public int getIndex(TreeNode node) {
        load();
        return super.getIndex(node);
    }

    @Override
    public Enumeration<? extends org.jdesktop.swingx.treetable.MutableTreeTableNode> children() {
        load();
        return super.children();
    }

    /** The entries of the folder that are read already (none before they are first asked for). */
    public List<WorkspaceNode> getLoadedChildren() {
        List<WorkspaceNode> nodes = new ArrayList<>();
        if (loaded) {
            for (int i = 0; i < super.getChildCount(); i++) {
                nodes.add((WorkspaceNode) super.getChildAt(i));
            }
        }
        return nodes;
    }

    /** The entry of the folder with that file name, or null. */
    public WorkspaceNode findChild(String fileName) {
        for (int i = 0; i < getChildCount(); i++) {
            WorkspaceNode child = (WorkspaceNode) getChildAt(i);
            if (child.getFileName().equals(fileName)) {
                return child;
            }
        }
        return null;
    }

    /** Reads the entries of the folder once: sub-folders first, then files, by name. */
    private void load() {
        if (loaded || !folder) {
            loaded = true;
            return;
        }
        loaded = true;
        List<Path> entries;
        try (Stream<Path> list = Files.list(file)) {
            entries = list.sorted(Comparator.comparing((Path p) -> !Files.isDirectory(p))
                    .thenComparing(p -> p.getFileName().toString().toLowerCase())).collect(Collectors.toList());
        } catch (IOException e) {
            Log.logger.warn("Cannot list " + file + ": " + e.getMessage());
            return;
        }
        for (Path entry : entries) {
            String name = entry.getFileName().toString();
            add(new WorkspaceNode(workspace, entry, relativePath.isEmpty() ? name : relativePath + File.separator + name));
        }
    }
}
