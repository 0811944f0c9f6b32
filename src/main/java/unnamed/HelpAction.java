package unnamed;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * Opens the program's help: the help pages installed with the program ({@code help/index.html}
 * in the installation folder), in the system's browser. Where there are none, or no browser,
 * the user is told where the help should be.
 */
public class HelpAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    /** The help's start page, relative to the installation folder. */
    static final String HELP_PAGE = "help/index.html";

    private final Component owner;

    /** @param owner the component the help is asked from (the parent of any message) */
    public HelpAction(Component owner, String label) {
        super(label);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String install = AppContext2.getInstance().getInstallPath();
        Path page = Paths.get(install == null ? "" : install).resolve(HELP_PAGE).toAbsolutePath();
        if (Files.isRegularFile(page) && Desktop.isDesktopSupported()
                && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
            try {
                Desktop.getDesktop().browse(page.toUri());
                return;
            } catch (IOException failed) {
                Log.logger.warn(Log.stackTraceOf(failed));
            }
        }
        JOptionPane.showMessageDialog(owner, page.toString(), Messages.get("help"), JOptionPane.INFORMATION_MESSAGE);
    }
}
