package unnamed;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A registry of the sources (files and folders) added to a project, each with its description.
 */
public class Registry {

    /*
     * Three values of the user's settings file that SettingsManager reads and keeps here: a
     * factor, a count and a limit (their defaults below stand while the file has none).
     */
    public static double factor = 1.0;
    public static int count = 10;
    public static int limit = 100;

    private final Map<Path, String> sources = new LinkedHashMap<>();

    /** Adds a source, or changes the description of a source already registered. */
    public void register(final Path source, final String description) {
        sources.put(source, description);
    }

    private static final Checks[] FLAGS = {Checks.current()};

    /** The obfuscator's flag array that callers test for null: set, so their normal path runs. */
    public static Checks[] e() {
        return FLAGS;
    }

    /** The sources given by their address (on the web or on this machine), with their descriptions. */
    private final Map<String, String> addresses = new LinkedHashMap<>();

    /** The project the registry belongs to, or null. */
    private final Context owner;

    /** The group the registry's items hang under when it belongs to no project. */
    private Bone ownRoot;

    /** A registry that belongs to no project. */
    public Registry() {
        this(null);
    }

    /** The registry of a project: its sources' groups hang in the project's layer tree. */
    public Registry(final Context owner) {
        this.owner = owner;
    }

    /** Adds a source given by its address, or changes its description. */
    public synchronized void registerAddress(final String address, final String description) {
        addresses.put(address, description);
    }

    /** The root group of the project's layer tree (of the registry's own without a project). */
    public synchronized ItemRef rootItem() {
        if (owner != null) {
            return owner.getLayerFactory().getDefaultLayer().item();
        }
        if (ownRoot == null) {
            ownRoot = Bone.createGroup("");
        }
        return ownRoot.item();
    }

    /**
     * Makes a new group for a source and hangs it under the group of the given id.
     *
     * @param name the group's name
     * @param position where it goes among the parent's children (0: first; past the end: last)
     * @param parentId the id of the parent group; the root group when there is none of that id
     * @param properties properties the group is given, or null
     * @return a reference to the new group
     */
    public ItemRef createGroup(final String name, final int position, final long parentId,
                               final Map<String, Object> properties) {
        final Bone root = rootItem().group();
        final Bone[] parent = {root.getId() == parentId ? root : null};
        if (parent[0] == null) {
            root.forEachBone(bone -> {
                if (parent[0] == null && bone.getId() == parentId) {
                    parent[0] = bone;
                }
            });
        }
        final Bone group = Bone.createGroup(name);
        if (properties != null) {
            properties.forEach((key, value) -> group.setProperty(key, value, false));
        }
        (parent[0] != null ? parent[0] : root).add(group, position);
        return group.item();
    }

    /**
     * Gives the documents of a group (and of its groups) a colour.
     *
     * @param group the group
     * @param color the colour, or null for the documents' own
     * @param notify whether the program's listeners are told
     */
    public static void applyColor(final Bone group, final java.awt.Color color, final boolean notify) {
        group.forEachDocument(document -> {
            document.setColor(color);
            if (notify) {
                document.fireChange(ChangeType.APPEARANCE_MODIFIED, false);
            }
        });
    }
}
