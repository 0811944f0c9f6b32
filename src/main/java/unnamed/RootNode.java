package unnamed;

import javax.swing.tree.DefaultMutableTreeNode;

/** A node of a data tree shown by the views: its content is a {@link Payload}. */
public class RootNode extends DefaultMutableTreeNode {

    private static final long serialVersionUID = 1L;

    public Payload getPayload() {
        return (Payload) getUserObject();
    }

    public void setPayload(Payload payload) {
        setUserObject(payload);
    }

    public void addChild(RootNode child) {
        add(child);
    }
}
