package unnamed;

import java.nio.file.Path;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * The status tab of the display settings dialog: what the program runs with, read from the
 * application context when the tab is made (product and version, folders, profile and project,
 * language, Java runtime and memory). The values can be selected and copied.
 */
public class StatusPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    public StatusPanel(Environment environment) {
        setLayout(new MigLayout("", "[right][grow,fill]", ""));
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
        addRow("Java", runtime.javaVersion() + " (" + runtime.vendor() + ")");
        addRow("System", runtime.system());
        addRow("Processors", String.valueOf(runtime.processors()));
        addRow("Memory", runtime.maxMemory() / (1024 * 1024) + " MB");
    }

    private void addRow(String label, String value) {
        add(new JLabel(Messages.get(label)));
        JTextField field = new JTextField(value == null || value.isEmpty() ? "-" : value);
        field.setEditable(false);
        field.setBorder(null);
        field.setOpaque(false);
        add(field, "wrap");
    }

    private static String text(Path path) {
        return path == null ? null : path.toString();
    }
}
