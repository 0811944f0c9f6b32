package unnamed;

import java.util.function.Consumer;

import javax.swing.event.DocumentEvent;
import javax.swing.text.JTextComponent;

/** Helpers for the edges of the forms: following what the user types. */
public final class Borders {

    private Borders() {
    }

    /** Calls {@code action} on every change of the field's text (insertions, removals, attribute changes). */
    public static void onChange(JTextComponent field, Consumer<DocumentEvent> action) {
        field.getDocument().addDocumentListener(new TextChangeListener(action));
    }
}
