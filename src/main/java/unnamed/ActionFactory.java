package unnamed;

import java.awt.event.ActionListener;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.DockAction;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;

/** Makes the buttons of the title bars of the docked views (see {@link ViewDockable}). */
public final class ActionFactory {

    /** The folder of the buttons' icons. */
    private static final String ICON_FOLDER = "actions";

    private ActionFactory() {
    }

    /**
     * Adds a button to the actions of a title bar.
     *
     * @param actions the actions of the title bar
     * @param text the button's text (the key of its text)
     * @param icon the name of the button's icon
     * @param size the size of the icon, in pixels
     * @param listener what a press does
     * @return the button
     */
    public static SimpleButtonAction addButton(DefaultDockActionSource actions, String text, String icon, int size,
            ActionListener listener) {
        final SimpleButtonAction button = new SimpleButtonAction();
        final String shown = Messages.get(text);
        button.setText(shown);
        button.setTooltip(shown);
        button.setIcon(IconLoader.load(ICON_FOLDER, icon, size));
        button.addActionListener(listener);
        actions.add(new DockAction[]{button});
        return button;
    }
}
