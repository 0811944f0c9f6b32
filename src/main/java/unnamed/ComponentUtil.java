package unnamed;

import javax.swing.event.ChangeListener;
import javax.swing.text.JTextComponent;

/** Helpers for the editors' components. */
public final class ComponentUtil {

    private ComponentUtil() {
    }

    /** Has the listener told of every change of the field's text (see {@link BorderUtil#addChangeListener}). */
    public static void addChangeListener(JTextComponent field, ChangeListener listener) {
        BorderUtil.addChangeListener(field, listener);
    }
}
