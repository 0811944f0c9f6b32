package unnamed;

import net.miginfocom.swing.MigLayout;

/**
 * Builds the MigLayout of a form from its three constraint texts: the layout's, the columns'
 * and the rows'.
 */
public class FormLayoutBuilder {

    private String layoutConstraints;
    private String columnConstraints;
    private String rowConstraints;

    /** A builder with empty constraints. */
    public FormLayoutBuilder() {
        this("", "", "");
    }

    public FormLayoutBuilder(String layoutConstraints, String columnConstraints, String rowConstraints) {
        this.layoutConstraints = layoutConstraints == null ? "" : layoutConstraints;
        this.columnConstraints = columnConstraints == null ? "" : columnConstraints;
        this.rowConstraints = rowConstraints == null ? "" : rowConstraints;
    }

    /** Sets the column constraints (another name of {@link #columns}); gives this builder. */
    public FormLayoutBuilder withColumns(String constraints) {
        return columns(constraints);
    }

    /** Sets the row constraints (another name of {@link #rows}); gives this builder. */
    public FormLayoutBuilder withRows(String constraints) {
        return rows(constraints);
    }

    /** Makes the columns of the groups equally wide (MigLayout size groups); gives this builder. */
    public FormLayoutBuilder withColumnGroups(String groups) {
        if (groups != null && !groups.isEmpty()) {
            columnConstraints = columnConstraints + (columnConstraints.isEmpty() ? "" : " ") + "[sg " + groups + "]";
        }
        return this;
    }

    /** Makes the rows of the groups equally high (MigLayout size groups); gives this builder. */
    public FormLayoutBuilder withRowGroups(String groups) {
        if (groups != null && !groups.isEmpty()) {
            rowConstraints = rowConstraints + (rowConstraints.isEmpty() ? "" : " ") + "[sg " + groups + "]";
        }
        return this;
    }

    /** Sets the column constraints; gives this builder. */
    public FormLayoutBuilder columns(String constraints) {
        this.columnConstraints = constraints == null ? "" : constraints;
        return this;
    }

    /** Sets the row constraints; gives this builder. */
    public FormLayoutBuilder rows(String constraints) {
        this.rowConstraints = constraints == null ? "" : constraints;
        return this;
    }

    /** A new layout with the builder's constraints. */
    public MigLayout build() {
        return new MigLayout(layoutConstraints, columnConstraints, rowConstraints);
    }
}
