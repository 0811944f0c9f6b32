package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** The OK button of the {@link EnterKeyDialog} can be pressed once a key has been typed. */
class KeyDocumentListener implements DocumentListener {

    private final EnterKeyDialog dialog;

    KeyDocumentListener(final EnterKeyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void insertUpdate(final DocumentEvent event) {
        update();
    }

    @Override
    public void removeUpdate(final DocumentEvent event) {
        update();
    }

    @Override
    public void changedUpdate(final DocumentEvent event) {
        update();
    }

    private void update() {
        dialog.okButton.setEnabled(!dialog.keyField.getText().trim().isEmpty());
    }
}
