package unnamed;

import geometry.Point3d;

/**
 * The folder (project frame) the user works in, and with it the conversion between the
 * scene's coordinates and the coordinates the editors show (see {@link CoordinateConverter}).
 */
public class FolderSelection {

    /**
     * A point given in display coordinates, in the scene's coordinates.
     *
     * @param display whether the point is given in display coordinates (false: it is returned
     *                unchanged)
     */
    public Point3d fromDisplayCoordinates(double x, double y, double z, boolean display) {
        return display ? CoordinateConverter.toPoint(x, y, z) : new Point3d(x, y, z);
    }

    /**
     * A point of the scene in display coordinates.
     *
     * @param display whether to convert (false: the point is returned unchanged)
     */
    public Point3d toDisplayCoordinates(double x, double y, double z, boolean display) {
        return display ? new Point3d(CoordinateConverter.toDisplay(x, y, z)) : new Point3d(x, y, z);
    }

    /** The folder the user works in, chosen among the folders of the selection (see {@link Folder}). */
    private volatile Folder activeFolder;

    /** The folder the user chose to work in, or null when none is chosen. */
    public Folder getActiveFolder() {
        return activeFolder;
    }

    /** Makes a folder the one the user works in (null: none is chosen). */
    public void setActiveFolder(Folder folder) {
        this.activeFolder = folder;
    }

    /**
     * The folder the work goes to while none is chosen: the first folder of the selection that
     * is not in the trash, or null when it has none.
     */
    public Folder getDefaultFolder() {
        for (Folder folder : EventBus.getFolders(false)) {
            if (folder.getSelection() == this) {
                return folder;
            }
        }
        return null;
    }
}
