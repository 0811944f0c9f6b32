package unnamed;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.text.JTextComponent;

/**
 * Checks the inputs of the scan import dialog when the focus leaves them: a coordinate field
 * must hold a number, a text field some text; then the dialog's start button is brought up to date.
 */
public class InputChecker extends InputVerifier {

    private final ScanImportDialog dialog;

    public InputChecker(ScanImportDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean verify(JComponent input) {
        boolean valid = true;
        if (input instanceof JFormattedTextField field) {
            valid = ColorParser.isNumber(field.getText());
        }
        else if (input instanceof JTextComponent field && field.isEditable()) {
            valid = !field.getText().trim().isEmpty();
        }
        dialog.validateInputs();
        return valid;
    }
}
