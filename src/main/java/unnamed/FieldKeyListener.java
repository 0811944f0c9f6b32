package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Key listener of a {@link FilterPanel}'s text field: Enter applies the filter. */
class FieldKeyListener extends KeyAdapter {
    final FilterPanel owner;

    FieldKeyListener(FilterPanel owner) {
        this.owner = owner;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            owner.commit();
        }
    }
}
