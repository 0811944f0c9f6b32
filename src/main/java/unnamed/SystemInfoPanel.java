package unnamed;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * What the program runs on: the Java runtime, the system, its processors and the memory the
 * program may use, read when the panel is made. The values can be selected and copied.
 */
public class SystemInfoPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    public SystemInfoPanel() {
        setLayout(new MigLayout("", "[right][grow,fill]", ""));
        App2.RuntimeInfo runtime = App2.getRuntimeInfo();
        Runtime memory = Runtime.getRuntime();
        addRow("Java", runtime.javaVersion() + " (" + runtime.vendor() + ")");
        addRow("System", runtime.system());
        addRow("Processors", String.valueOf(runtime.processors()));
        addRow("Memory in use", megabytes(memory.totalMemory() - memory.freeMemory()));
        addRow("Memory available", megabytes(runtime.maxMemory()));
        addRow("Folder", System.getProperty("user.dir"));
    }

    private void addRow(String label, String value) {
        add(new JLabel(Messages.get(label)));
        JTextField field = new JTextField(value == null || value.isEmpty() ? "-" : value);
        field.setEditable(false);
        field.setBorder(null);
        field.setOpaque(false);
        add(field, "wrap");
    }

    private static String megabytes(long bytes) {
        return bytes / (1024 * 1024) + " MB";
    }
}
