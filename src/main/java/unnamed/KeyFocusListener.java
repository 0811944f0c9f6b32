package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/** When the key field of the {@link EnterKeyDialog} takes the focus, its text is selected, so typing replaces it. */
class KeyFocusListener extends FocusAdapter {

    private final EnterKeyDialog dialog;

    KeyFocusListener(final EnterKeyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void focusGained(final FocusEvent event) {
        dialog.keyField.selectAll();
    }
}
