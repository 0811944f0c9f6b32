package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * Shows the result of an import or a task: a message and the entries of its log (subject and
 * text). With a dialog key the dialog keeps its place and size for the next time.
 */
public class ResultDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    private static final Preferences PREFERENCES = Preferences.userNodeForPackage(ResultDialog.class);

    private final Component owner;
    private String dialogKey;

    /**
     * @param title the dialog's title
     * @param message what happened
     * @param entries the log's entries (subject, text)
     * @param owner the component the dialog belongs to, or null
     */
    public ResultDialog(String title, String message, List<String[]> entries, Component owner) {
        super(owner == null ? null : SwingUtilities.getWindowAncestor(owner), title, ModalityType.APPLICATION_MODAL);
        this.owner = owner;
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        DefaultTableModel model = new DefaultTableModel(new Object[] {Messages.get("subject"), Messages.get("result")}, 0) {
            private static final long serialVersionUID = 1L;

            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        if (entries != null) {
            for (String[] entry : entries) {
                model.addRow(new Object[] {entry.length > 0 ? entry[0] : "", entry.length > 1 ? entry[1] : ""});
            }
        }
        JLabel text = new JLabel(message == null ? "" : message);
        text.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        JScrollPane table = new JScrollPane(new JTable(model));
        table.setPreferredSize(new Dimension(520, 260));
        JButton close = new JButton(Messages.get("close"));
        close.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(close);
        getContentPane().add(text, BorderLayout.NORTH);
        getContentPane().add(table, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(close);
        pack();
        setLocationRelativeTo(owner);
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                saveBounds();
            }

            @Override
            public void componentMoved(ComponentEvent e) {
                saveBounds();
            }
        });
    }

    /** Sets the key under which the dialog keeps its place and size; a place kept before is taken. */
    public void setDialogKey(String key) {
        this.dialogKey = key;
        if (key == null || key.isEmpty()) {
            return;
        }
        String saved = PREFERENCES.get(key, null);
        if (saved == null) {
            return;
        }
        String[] parts = saved.split(",");
        if (parts.length == 4) {
            try {
                setBounds(new Rectangle(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]),
                        Integer.parseInt(parts[2]), Integer.parseInt(parts[3])));
            }
            catch (NumberFormatException e) {
                Log.logger.debug("bad bounds of dialog " + key + ": " + saved);
            }
        }
    }

    private void saveBounds() {
        if (dialogKey != null && !dialogKey.isEmpty() && isShowing()) {
            Rectangle r = getBounds();
            PREFERENCES.put(dialogKey, r.x + "," + r.y + "," + r.width + "," + r.height);
        }
    }
}
