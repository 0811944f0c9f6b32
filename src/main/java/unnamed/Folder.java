package unnamed;

/**
 * A folder of the open project: an item of the working set that the project's other items are
 * filed in. The folders of the working set are offered for choice beside the axis toggles (see
 * {@link AccountSwitchPanel}); the one the user works in is the active folder of its set (see
 * {@link FolderSelection#getActiveFolder()}).
 */
public abstract class Folder extends Item {

    protected Folder() {
        super();
    }

    /** The folder selection the folder belongs to: the working set that holds it, or null when none does. */
    public FolderSelection getSelection() {
        return getKernelSet();
    }

    /** Whether the other folder stands for this one (the same item, or an item with the same id). */
    public boolean matches(Folder other) {
        return other != null && (other == this || getId().equals(other.getId()));
    }
}
