package unnamed;

import java.awt.event.ActionEvent;
import java.util.function.Consumer;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

/** Makes the actions of views: what the user can set off on a view by a key or a tool bar button. */
public final class ViewActions {

    private ViewActions() {
    }

    /**
     * Makes an action of a view. It starts disabled: the caller enables it when the view has
     * something to act on.
     *
     * @param toolBar     the tool bar that gets a button for it, or null for none
     * @param view        the view the action belongs to
     * @param name        its name (translated)
     * @param description its tool tip (translated), or null
     * @param keyStroke   the key that sets it off while the view's window has the focus (as
     *                    {@link KeyStroke#getKeyStroke(String)} reads it), or null for none
     * @param handler     what it does; it is given the view, the event and the pointer's place
     * @return the action
     */
    public static Action create(JToolBar toolBar, JComponent view, String name, String description, String keyStroke,
            Consumer<PointerInput> handler) {
        Action action = new AbstractAction(Messages.get(name)) {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent event) {
                handler.accept(new PointerInput(view, event, view.getMousePosition()));
            }
        };
        if (description != null && !description.isEmpty()) {
            action.putValue(Action.SHORT_DESCRIPTION, Messages.get(description));
        }
        action.setEnabled(false);
        KeyStroke key = keyStroke == null || keyStroke.isEmpty() ? null : KeyStroke.getKeyStroke(keyStroke);
        if (key != null) {
            action.putValue(Action.ACCELERATOR_KEY, key);
            view.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(key, name);
            view.getActionMap().put(name, action);
        }
        if (toolBar != null) {
            toolBar.add(action);
        }
        return action;
    }
}
