package unnamed;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * The settings button of a {@link SplitPaneButtons}: opens the program's preferences
 * ({@link PreferencesDialog}) over the controller's main window.
 */
public class SettingsActionListener implements ActionListener {

    private final SplitPaneButtons owner;
    private final Window host;
    private final String name;

    /**
     * @param owner the toolbar of the button
     * @param host the window the dialog opens over, or null
     * @param name the name of the action (the button's action command)
     * @param button the settings button
     */
    public SettingsActionListener(SplitPaneButtons owner, Window host, String name, JButton button) {
        this.owner = owner;
        this.host = host;
        this.name = name;
        button.setActionCommand(name);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        Log.logger.debug("Action {}", name);
        final Window window = host != null ? host : javax.swing.SwingUtilities.getWindowAncestor(owner);
        new PreferencesDialog(window, AppContext4.getInstance()).showDialog();
    }
}
