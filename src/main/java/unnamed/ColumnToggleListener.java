package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The check box of a distribution column of the feature export window: shows or hides the column. */
class ColumnToggleListener implements ActionListener {

    private static final int MIN_WIDTH = 70;
    private static final int MAX_WIDTH = 100;

    private final ExportWindow window;
    private final int column;

    ColumnToggleListener(ExportWindow window, int column) {
        this.window = window;
        this.column = column;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        window.setColumnWidths(column, MIN_WIDTH, MAX_WIDTH);
    }
}
