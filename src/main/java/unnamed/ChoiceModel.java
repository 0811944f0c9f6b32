package unnamed;

import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;

/**
 * Makes the icon buttons of the inspection tools ({@link ButtonFactory}'s buttons) together with
 * the action a press runs.
 */
public final class ChoiceModel {

    private ChoiceModel() {
    }

    /** An icon list of names: plain, roll-over, selected, ... (see {@link ButtonFactory}). */
    public static List<String> iconSet(String[] names) {
        return ButtonFactory.createIcons(names);
    }

    /** The icons of a two-state button: the first while it is off, the second while it is on. */
    public static List<String> togglePair(String off, String on) {
        return ButtonFactory.listOf(off, off, on, on);
    }

    /**
     * A push button.
     *
     * @param label text of the button, or null
     * @param icons the icons of its states
     * @param folder folder of the icons
     * @param disabled name of the icon shown when disabled, or null
     * @param action what a press does, or null
     * @param tooltip tool tip, or null
     * @param size icon size in pixels
     */
    public static JButton createButton(Messages label, List<?> icons, String folder, String disabled,
            ActionListener action, Messages tooltip, int size) {
        return withAction(ButtonFactory.createButton(label, icons, folder, null, disabled, tooltip, size), action);
    }

    /** A two-state button (see {@link #togglePair}); arguments as for {@link #createButton}. */
    public static JRadioButton createRadioButton(Messages label, List<?> icons, String folder, String disabled,
            ActionListener action, Messages tooltip, int size) {
        return withAction(ButtonFactory.createRadioButton(label, icons, folder, null, disabled, tooltip, size), action);
    }

    /** The icons of a two-state button (the same as {@link #togglePair}). */
    public static List<String> createLabels(String off, String on) {
        return togglePair(off, on);
    }

    /**
     * A button that stays pressed until it is pressed again.
     *
     * @param label text of the button, or null
     * @param icons the icons of its states (see {@link #createLabels})
     * @param folder folder of the icons
     * @param tooltip tool tip, or null
     * @param size icon size in pixels
     * @param enabled whether the button can be pressed
     */
    public static JToggleButton createToggleButton(Messages label, List<?> icons, String folder, Messages tooltip,
            int size, boolean enabled) {
        JToggleButton button = ButtonFactory.createToggleButton(label, icons, folder, null, null, tooltip, size);
        button.setEnabled(enabled);
        return button;
    }

    /** The button, running the action (if there is one) when it is pressed. */
    private static <B extends AbstractButton> B withAction(B button, ActionListener action) {
        if (action != null) {
            button.addActionListener(action);
        }
        return button;
    }
}
