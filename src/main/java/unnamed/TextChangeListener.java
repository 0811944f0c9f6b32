package unnamed;

import java.util.function.Consumer;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** Runs one action on every change of a text (insertions, removals, attribute changes). */
public class TextChangeListener implements DocumentListener {

    private final Consumer<DocumentEvent> action;

    /** @param action what runs on each change, given the change */
    public TextChangeListener(Consumer<DocumentEvent> action) {
        this.action = action;
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        action.accept(e);
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        action.accept(e);
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        action.accept(e);
    }
}
