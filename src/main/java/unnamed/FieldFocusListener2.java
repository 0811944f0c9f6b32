package unnamed;

import java.awt.Color;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.UIManager;

/**
 * Focus listener of a {@link FilterPanel}'s text field: the placeholder text goes away when the
 * field gets the focus and comes back when it loses the focus empty.
 */
class FieldFocusListener2 extends FocusAdapter {
    final FilterPanel owner;

    FieldFocusListener2(FilterPanel owner) {
        this.owner = owner;
    }

    @Override
    public void focusGained(FocusEvent e) {
        if (owner.textField.getText().equals(owner.defaultText)) {
            owner.textField.setText("");
            Color fg = UIManager.getColor("TextField.foreground");
            owner.textField.setForeground(fg != null ? fg : Color.BLACK);
        }
    }

    @Override
    public void focusLost(FocusEvent e) {
        if (owner.textField.getText().isBlank()) {
            owner.textField.setText(owner.defaultText);
            owner.textField.setForeground(owner.placeholderColor != null ? owner.placeholderColor : Color.GRAY);
        }
    }
}
