package unnamed;

import javax.swing.JPopupMenu;

/** The menu of a layer group: take it from under its parent group (enabled while it has one). */
class BoneMenu extends JPopupMenu {

    private static final long serialVersionUID = 1L;

    BoneMenu(Bone bone) {
        super(bone.getName());
        RemoveItemAction remove = new RemoveItemAction(this, Messages.get("Remove from group"), bone);
        remove.setEnabled(bone.getParent() != null);
        add(remove);
    }

    /**
     * Takes a layer group from under its parent group: it becomes a root group, with everything
     * that hangs under it; the views lay it out again.
     */
    static void removeBone(Bone bone) {
        Bone parent = bone.getParent();
        if (parent != null) {
            parent.remove(bone);
            bone.updateLayout();
        }
    }
}
