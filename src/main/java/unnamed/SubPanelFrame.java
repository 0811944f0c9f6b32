/*
 * Builds a record frame's booking form from six flags given to the constructor, each adding one
 * part: description row, active box, start and end buttons, add button, separator. The start and
 * end buttons open the frame's date pickers, and the add button turns the pickers' dates, the note
 * text and the active box into a new reservation of the room.
 */
package unnamed;

import java.util.Date;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

/**
 * A record frame with a chosen part of the booking form: each of the six options shows one part
 * (the description, the active box, the start button, the end button, the add button, the
 * separators).
 */
public class SubPanelFrame extends RecordFrame {

    private static final long serialVersionUID = 1L;

    private final ConfigurationPanel owner;
    private final boolean description;
    private final boolean active;
    private final boolean start;
    private final boolean end;
    private final boolean add;
    private final boolean separators;

    public SubPanelFrame(ConfigurationPanel owner, String title, MainWindow2 context, ItemNode room,
            boolean description, boolean active, boolean start, boolean end, boolean add, boolean separators) {
        super(title, context, room);
        this.owner = owner;
        this.description = description;
        this.active = active;
        this.start = start;
        this.end = end;
        this.add = add;
        this.separators = separators;
    }

    /** The panel the sub-panel was opened from. */
    public ConfigurationPanel getOwner() {
        return owner;
    }

    @Override
    protected void buildBookingPanel() {
        // The note field and the active box are made even when not shown, because the add button
        // reads them; a hidden active box stays checked.
        noteField = new JTextField();
        if (description) {
            // The label shows the owning panel's title beside the note field.
            bookingPanel.add(new JLabel(owner.getTitle()), "");
            bookingPanel.add(noteField, "growx, wrap");
        }
        activeBox = new JCheckBox("", true);
        if (active) {
            bookingPanel.add(activeBox, "wrap");
        }
        if (start) {
            JButton startButton = new JButton(Messages.get("start"));
            startButton.addActionListener(e -> startPicker.setVisible(true));
            bookingPanel.add(startButton, "");
        }
        if (end) {
            JButton endButton = new JButton(Messages.get("end"));
            endButton.addActionListener(e -> endPicker.setVisible(true));
            bookingPanel.add(endButton, "wrap");
        }
        // With no room, the add button is left out, since its action writes to the room's
        // reservation list.
        if (add && room != null) {
            JButton addButton = new JButton(Messages.get("add"));
            addButton.addActionListener(e -> {
                Date from = startPicker.getDate();
                Date to = endPicker.getDate();
                // The id is the list size plus one, so with two reservations the new one gets "3";
                // the creation time is now, and start and end are the pickers' dates in
                // milliseconds.
                room.getReservations().add(new Reservation(Integer.toString(room.getReservations().size() + 1),
                        noteField.getText(), System.currentTimeMillis(), activeBox.isSelected(), from.getTime(),
                        to.getTime()));
            });
            bookingPanel.add(addButton, "wrap");
        }
        if (separators) {
            // The separator spans all columns and fills the width.
            bookingPanel.add(new JSeparator(), "span, growx, wrap");
        }
    }
}
