package unnamed;

import javax.swing.JPopupMenu;

/** The menu of a group of files ({@link FileGroup}): assign its files to the target. */
class GroupMenu extends JPopupMenu {

    private static final long serialVersionUID = 1L;

    GroupMenu(FileGroup group) {
        super(group.getName());
        ApplyTaskAction apply = new ApplyTaskAction(this, Messages.get("Assign to target"), group);
        apply.setEnabled(!group.getFiles().isEmpty());
        add(apply);
    }
}
