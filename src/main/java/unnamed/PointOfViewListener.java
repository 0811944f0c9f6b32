package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

/**
 * The point-of-view box of the sequence editor: while it is checked, the editor shows its side
 * panel (the sequence's position and mode).
 */
class PointOfViewListener implements ActionListener {

    private final SequenceEditorPanel owner;
    private final JPanel upperPanel;

    PointOfViewListener(SequenceEditorPanel owner, JPanel upperPanel) {
        this.owner = owner;
        this.upperPanel = upperPanel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        boolean shown = ((AbstractButton) e.getSource()).isSelected();
        if (shown && owner.sidePanel.getParent() != upperPanel) {
            upperPanel.add(owner.sidePanel, "growx, wrap");
        } else if (!shown) {
            upperPanel.remove(owner.sidePanel);
        }
        upperPanel.revalidate();
        upperPanel.repaint();
    }
}
