package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

/**
 * The "active" box of a record frame's booking panel: while it is checked, the panel shows the
 * start and end buttons (the time panel); unchecked, they go.
 */
class CheckBoxHandler implements ActionListener {

    private final RecordFrame owner;
    private final JPanel timePanel;

    CheckBoxHandler(RecordFrame owner, JPanel timePanel) {
        this.owner = owner;
        this.timePanel = timePanel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        boolean active = ((AbstractButton) e.getSource()).isSelected();
        if (active && timePanel.getParent() != owner.bookingPanel) {
            owner.bookingPanel.add(timePanel);
        } else if (!active) {
            owner.bookingPanel.remove(timePanel);
        }
        owner.bookingPanel.revalidate();
        owner.bookingPanel.repaint();
    }
}
