package unnamed;

import javax.swing.JPopupMenu;

/**
 * The menu of a point cloud import: import a point file into it, import another file in place of
 * the one imported, or copy the cloud (its copy imports its own points).
 */
class ImportMenu extends JPopupMenu {

    private static final long serialVersionUID = 1L;

    ImportMenu(PointCloudImport cloud) {
        super(cloud.getName());
        AddItemAction add = new AddItemAction(this, Messages.get("Import points..."), cloud);
        add.setEnabled(!cloud.isLocked());
        add(add);
        EditItemAction edit = new EditItemAction(this, Messages.get("Import other points..."), cloud);
        edit.setEnabled(!cloud.isLocked() && cloud.hasImportedFile());
        add(edit);
        add(new CopyItemAction(this, Messages.get("Copy"), cloud));
    }

    /** Imports a point file (the user chooses it) into the cloud. */
    void add(PointCloudImport cloud) {
        cloud.startImport();
    }

    /** Drops the cloud's imported points and imports another file in their place. */
    void edit(PointCloudImport cloud) {
        cloud.reset(false);
        cloud.startImport();
    }

    /** Adds a copy of the cloud to the scene it is in: the same settings, under another name, without imported points. */
    void copy(PointCloudImport cloud) {
        PointCloudImport copy = new PointCloudImport(cloud.getApp(), cloud);
        copy.setName(Messages.get("Copy of {0}", cloud.getName()));
        copy.attach(cloud.getOwner(), true, false);
    }
}
