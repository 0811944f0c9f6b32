package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

/** Asks the user for whole numbers, each between a least and a greatest value. */
public class ValueDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    private final String unit;
    private final Component owner;
    private Integer[] result;

    /**
     * @param title the dialog's title
     * @param modal true: the dialog blocks the whole application while it is open; false: only
     *              its owner window
     * @param unit the unit shown after each value ("" for none)
     * @param owner the component the dialog belongs to, or null
     */
    public ValueDialog(String title, boolean modal, String unit, Component owner) {
        super(owner == null ? null : SwingUtilities.getWindowAncestor(owner) == null && owner instanceof Window
                ? (Window) owner : SwingUtilities.getWindowAncestor(owner), title,
                modal ? ModalityType.APPLICATION_MODAL : ModalityType.DOCUMENT_MODAL);
        this.unit = unit == null ? "" : unit;
        this.owner = owner;
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    /**
     * Shows the dialog and waits until the user closes it.
     *
     * @param labels the name of each value
     * @param values the value each starts at (kept within its bounds)
     * @param min the least value of each
     * @param max the greatest value of each
     * @return the values chosen, or null if the user cancelled
     */
    public Integer[] prompt(String[] labels, Integer[] values, Integer[] min, Integer[] max) {
        result = null;
        JPanel fields = new JPanel(new GridLayout(labels.length, 3, 6, 6));
        JSpinner[] spinners = new JSpinner[labels.length];
        for (int i = 0; i < labels.length; i++) {
            int low = min[i];
            int high = Math.max(low, max[i]);
            int value = Math.max(low, Math.min(high, values[i] == null ? low : values[i]));
            spinners[i] = new JSpinner(new SpinnerNumberModel(value, low, high, 1));
            fields.add(new JLabel(labels[i]));
            fields.add(spinners[i]);
            fields.add(new JLabel(unit));
        }
        fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        JButton ok = new JButton(Messages.get("ok"));
        ok.addActionListener(e -> {
            Integer[] chosen = new Integer[spinners.length];
            for (int i = 0; i < spinners.length; i++) {
                chosen[i] = (Integer) spinners[i].getValue();
            }
            result = chosen;
            dispose();
        });
        JButton cancel = new JButton(Messages.get("cancel"));
        cancel.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().removeAll();
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(ok);
        pack();
        setLocationRelativeTo(owner);
        setVisible(true);
        return result;
    }
}
