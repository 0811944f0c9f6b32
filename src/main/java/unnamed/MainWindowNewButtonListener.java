package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The second button of {@link MainWindow4}: switches the run option named in the text field. */
class MainWindowNewButtonListener implements ActionListener {
    final MainWindow4 owner;

    MainWindowNewButtonListener(MainWindow4 owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Feature flag = owner.dialog.toggle(owner.inputField.getText());
        if (flag == null) {
            Log.logger.warn("No run option named " + owner.inputField.getText());
        } else {
            owner.dialog.setVisible(true);
        }
    }
}
