package unnamed;

import org.jogamp.java3d.BranchGroup;

/** The place of an item in a view's scene graph: the branch its geometry is built into. */
public class NodeEntry {

    private final BranchGroup group;

    public NodeEntry(BranchGroup group) {
        this.group = group;
    }

    public BranchGroup getGroup() {
        return group;
    }
}
