package unnamed;

import java.util.List;

/** Where a node stands in the scene's layer tree: the names of the groups from the root down to it. */
public final class NodePath {

    private final List<String> names;

    public NodePath(List<String> names) {
        this.names = List.copyOf(names);
    }

    public List<String> getNames() {
        return names;
    }

    /**
     * This path seen from another node: the names below that node, joined with '/'; the whole
     * path when this one does not lie below the other.
     */
    public String relativeTo(NodePath base) {
        List<String> rest = names;
        if (base != null && base.names.size() <= names.size() && names.subList(0, base.names.size()).equals(base.names)) {
            rest = names.subList(base.names.size(), names.size());
        }
        return String.join("/", rest);
    }

    @Override
    public String toString() {
        return String.join("/", names);
    }
}
