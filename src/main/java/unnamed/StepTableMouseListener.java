/*
 * On a double click in the sequence editor's step table, gathers every column of the clicked row
 * as name and value lines and shows them in an information dialog titled like the editor.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** The mouse on the sequence editor's table of steps: a double click shows the step's row in full. */
class StepTableMouseListener extends MouseAdapter {

    private final SequenceEditorPanel owner;

    StepTableMouseListener(SequenceEditorPanel owner) {
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // Single clicks end here; a click count of two or more counts, so a triple click also
        // opens the dialog.
        if (e.getClickCount() < 2) {
            return;
        }
        int row = owner.table.rowAtPoint(e.getPoint());
        // rowAtPoint gives -1 when the click lies below the last row, and then nothing is shown.
        if (row < 0) {
            return;
        }
        StringBuilder text = new StringBuilder();
        for (int column = 0; column < owner.table.getColumnCount(); column++) {
            Object value = owner.table.getValueAt(row, column);
            // A null cell prints as empty, so a column "Duration" without a value gives the line
            // "Duration: ".
            text.append(owner.table.getColumnName(column)).append(": ").append(value == null ? "" : value).append('\n');
        }
        javax.swing.JOptionPane.showMessageDialog(owner, text.toString(), owner.getTitle(),
                javax.swing.JOptionPane.INFORMATION_MESSAGE);
    }
}
