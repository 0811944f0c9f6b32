package unnamed;

import javax.swing.JPanel;

/** The rows of an object properties panel: duration, items, position, overlay. */
class RowPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private final ObjectPropertiesPanel owner;

    RowPanel(ObjectPropertiesPanel owner) {
        this.owner = owner;
    }

    /** The panel the rows belong to. */
    ObjectPropertiesPanel getOwner() {
        return owner;
    }
}
