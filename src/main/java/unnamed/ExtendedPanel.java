package unnamed;

import javax.swing.JPanel;

/** The extended options of a configuration panel, shown while its toggle box is checked. */
class ExtendedPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private final ConfigurationPanel owner;

    ExtendedPanel(ConfigurationPanel owner) {
        this.owner = owner;
    }

    /** The panel the options belong to. */
    ConfigurationPanel getOwner() {
        return owner;
    }
}
