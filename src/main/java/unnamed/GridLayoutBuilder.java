package unnamed;

import net.miginfocom.swing.MigLayout;

/** Builds a MigLayout from its layout, column and row constraints. */
public class GridLayoutBuilder {

    private String layout = "";
    private String columns = "";
    private String rows = "";

    public GridLayoutBuilder() {
    }

    /** A builder with the layout, column and row constraints given at once. */
    public GridLayoutBuilder(String layout, String columns, String rows) {
        this.layout = layout;
        this.columns = columns;
        this.rows = rows;
    }

    public GridLayoutBuilder layoutConstraints(String constraints) {
        this.layout = constraints;
        return this;
    }

    public GridLayoutBuilder columnConstraints(String constraints) {
        this.columns = constraints;
        return this;
    }

    public GridLayoutBuilder rowConstraints(String constraints) {
        this.rows = constraints;
        return this;
    }

    public MigLayout build() {
        return new MigLayout(layout, columns, rows);
    }
}
