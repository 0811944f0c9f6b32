package unnamed;

import java.nio.file.Path;

import javax.swing.JLabel;

/**
 * The status tab of the display settings dialog: what the program runs with, read from the
 * application context when the tab is made (product and version, folders, profile and project,
 * language, Java runtime and memory). The values can be selected and copied.
 */
public class StatusPanel extends InfoRowsPanel {

    private static final long serialVersionUID = 1L;

    public StatusPanel(Environment environment) {
        if (environment == null) {
            add(new JLabel(Messages.get("No application context")), "span 2");
            return;
        }
        addRow("Product", environment.getProductName());
        addRow("Version", environment.getVersionString());
        addRow("Installation folder", environment.getInstallPath());
        addRow("Work folder", text(environment.getWorkDir()));
        addRow("Profile", environment.getSessionName());
        addRow("Project", environment.getProjectName());
        addRow("Language", environment.getLocale());
        App2.RuntimeInfo runtime = App2.getRuntimeInfo();
        addRuntimeRows(runtime);
        addRow("Memory", megabytes(runtime.maxMemory()));
    }

    private static String text(Path path) {
        return path == null ? null : path.toString();
    }
}
