package unnamed;

import net.miginfocom.swing.MigLayout;

/** Holds the layout of a bordered form panel: a MigLayout from its three constraint strings. */
public class BorderLayoutHelper {

    private final String layoutConstraints;
    private final String columnConstraints;
    private final String rowConstraints;

    /**
     * @param layoutConstraints the layout's own constraints
     * @param columnConstraints the column constraints
     * @param rowConstraints the row constraints
     */
    public BorderLayoutHelper(String layoutConstraints, String columnConstraints, String rowConstraints) {
        this.layoutConstraints = layoutConstraints;
        this.columnConstraints = columnConstraints;
        this.rowConstraints = rowConstraints;
    }

    /** A new layout with the constraints (each panel needs its own). */
    public MigLayout getLayout() {
        return new MigLayout(layoutConstraints, columnConstraints, rowConstraints);
    }
}
