package unnamed;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * A panel of rows of a label and a value, as the settings dialogs show what the program runs
 * with. The values can be selected and copied.
 */
public class InfoRowsPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    protected InfoRowsPanel() {
        setLayout(new MigLayout("", "[right][grow,fill]", ""));
    }

    /** A row of the label (translated) and the value ("-" when there is none). */
    protected void addRow(String label, String value) {
        add(new JLabel(Messages.get(label)));
        JTextField field = new JTextField(value == null || value.isEmpty() ? "-" : value);
        field.setEditable(false);
        field.setBorder(null);
        field.setOpaque(false);
        add(field, "wrap");
    }

    /** The rows of the Java runtime, the system and its processors. */
    protected void addRuntimeRows(App2.RuntimeInfo runtime) {
        addRow("Java", runtime.javaVersion() + " (" + runtime.vendor() + ")");
        addRow("System", runtime.system());
        addRow("Processors", String.valueOf(runtime.processors()));
    }

    /** A number of bytes as whole megabytes ("512 MB"). */
    protected static String megabytes(long bytes) {
        return bytes / (1024 * 1024) + " MB";
    }
}
