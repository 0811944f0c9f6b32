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
    private final String topic;

    /** @param owner the component the help is asked from (the parent of any message) */
    public HelpAction(Component owner, String label) {
        this(owner, label, null);
    }

    /** @param toolBar the tool bar the help is asked from (its bar is the parent of any message) */
    public HelpAction(MainToolBar toolBar, String label) {
        this(toolBar.getToolBar(), label, null);
    }

    /**
     * @param owner the component the help is asked from (the parent of any message)
     * @param topic the help page of the topic ({@code help/<topic>.html}), shown instead of the
     *              start page when it is installed; null for the start page
     */
    public HelpAction(Component owner, String label, String topic) {
        super(label);
        this.owner = owner;
        this.topic = topic;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String install = AppContext2.getInstance().getInstallPath();
        Path folder = Paths.get(install == null ? "" : install);
        Path page = folder.resolve(HELP_PAGE).toAbsolutePath();
        if (topic != null && !topic.isEmpty()) {
            Path topicPage = folder.resolve("help").resolve(topic + ".html").toAbsolutePath();
            if (Files.isRegularFile(topicPage)) {
                page = topicPage;
            }
        }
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
