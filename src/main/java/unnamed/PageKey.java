package unnamed;

/**
 * How a view shows its record: in the standard way, with the grid over it, pinned to the record
 * (it no longer follows the choice of the user), both, or with the record's document open for
 * editing.
 */
public enum PageKey {
    STANDARD(false, false, false),
    GRID(false, false, true),
    PINNED(false, true, false),
    PINNED_GRID(false, true, true),
    EDITABLE(true, false, false);

    private final boolean editable;
    private final boolean pinned;
    private final boolean grid;

    PageKey(boolean editable, boolean pinned, boolean grid) {
        this.editable = editable;
        this.pinned = pinned;
        this.grid = grid;
    }

    /** The mode that is pinned (or not) and shows the grid (or not). */
    public static PageKey of(boolean pinned, boolean grid) {
        if (pinned) {
            return grid ? PINNED_GRID : PINNED;
        }
        return grid ? GRID : STANDARD;
    }

    /** Whether the record's document is open for editing. */
    public boolean isEditable() {
        return editable;
    }

    /** Whether the view is pinned to its record. */
    public boolean isPinnedMode() {
        return pinned;
    }

    /** Whether the view shows the grid. */
    public boolean isGridMode() {
        return grid;
    }

    /** This mode, pinned or not (the document is no longer edited then); the grid stays as it is. */
    public PageKey withPinned(boolean pinned) {
        return of(pinned, grid);
    }

    /** This mode with the grid switched (on if it was off, else off); the document is no longer edited then. */
    public PageKey toggledGrid() {
        return of(pinned, !grid);
    }
}
