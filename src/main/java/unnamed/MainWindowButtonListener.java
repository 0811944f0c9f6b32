package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The first button of {@link MainWindow4}: shows the feature dialog. */
class MainWindowButtonListener implements ActionListener {
    final MainWindow4 owner;

    MainWindowButtonListener(MainWindow4 owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.dialog.setVisible(true);
    }
}
