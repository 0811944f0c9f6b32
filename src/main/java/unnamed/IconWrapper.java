package unnamed;

import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * The tool bar buttons of the file-index window ({@link MainWindow}): {@link ButtonFactory}'s
 * buttons with named icons, under the names the window uses.
 */
public class IconWrapper extends ButtonFactory {

    /** Not made: the static methods make the buttons. */
    private IconWrapper() {
        super(null, null, (String) null, 0, ItemState.ENABLED, false, JButton.class);
    }

    /** A push button with named icons (see {@link ButtonFactory#createButton(Messages, String, String, String, String, String, String, ActionListener, Messages, int)}). */
    public static JButton create(Messages label, String name, String icon, String rollover, String selected,
            String folder, String disabled, ActionListener action, Messages tooltip, int size) {
        return createButton(label, name, icon, rollover, selected, folder, disabled, action, tooltip, size);
    }

    /** The listener of a button that runs the task when the button is pressed. */
    public static ActionListener listener(Runnable task) {
        return event -> task.run();
    }
}
