package unnamed;

import javax.swing.JPanel;

/** The side panel of the sequence editor: the sequence's position and mode. */
class SidePanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private final SequenceEditorPanel owner;

    SidePanel(SequenceEditorPanel owner) {
        this.owner = owner;
    }

    /** The editor the panel belongs to. */
    SequenceEditorPanel getOwner() {
        return owner;
    }
}
