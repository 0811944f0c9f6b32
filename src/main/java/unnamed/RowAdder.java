package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

/**
 * The "available" box of an entry panel's booking form: while it is checked, the form shows the
 * start and end buttons (the calendar panel) in its row.
 */
class RowAdder implements ActionListener {

    private final EntryPanel owner;
    private final JPanel calendarPanel;
    private final AtomicInteger row;

    RowAdder(EntryPanel owner, JPanel calendarPanel, AtomicInteger row) {
        this.owner = owner;
        this.calendarPanel = calendarPanel;
        this.row = row;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        boolean available = ((AbstractButton) e.getSource()).isSelected();
        if (available && calendarPanel.getParent() != owner.bookingPanel) {
            owner.bookingPanel.add(calendarPanel, "cell 1 " + row.get() + ", growx");
        } else if (!available) {
            owner.bookingPanel.remove(calendarPanel);
        }
        owner.bookingPanel.revalidate();
        owner.bookingPanel.repaint();
    }
}
