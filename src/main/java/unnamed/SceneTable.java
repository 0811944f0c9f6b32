package unnamed;

import java.util.Collection;

/**
 * The table of a scene dialog: the things it is given (its entries) as rows of name and kind,
 * filtered by the filter bar above it (see {@link SceneView}).
 */
public class SceneTable extends SceneView {

    private static final long serialVersionUID = 1L;

    /** A table without entries. */
    public SceneTable() {
        super(new Scene2());
    }

    /** Shows these things as the rows. */
    public void setEntries(Collection<?> entries) {
        getScene().setItems(entries);
    }
}
