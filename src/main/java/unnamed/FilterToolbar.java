package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The view of the notification list's tag filter ({@link TagFilterPanel}): a tag box and a
 * button that clears the list on top, the notifications that carry the chosen tag below.
 */
public class FilterToolbar extends JPanel {

    private static final long serialVersionUID = 1L;

    private final JButton clearButton = new JButton(Messages.get("Clear"));
    private final JComboBox<String> tagBox = new JComboBox<>();
    private final JPanel listPanel = new JPanel();
    private final JScrollPane scrollPane = new JScrollPane(listPanel);

    public FilterToolbar() {
        super(new BorderLayout(0, 4));
        listPanel.setLayout(new BoxLayout(listPanel, BoxLayout.Y_AXIS));
        JPanel top = new JPanel(new BorderLayout(4, 0));
        top.add(tagBox, BorderLayout.CENTER);
        top.add(clearButton, BorderLayout.EAST);
        add(top, BorderLayout.NORTH);
        add(scrollPane, BorderLayout.CENTER);
    }

    /** The button that clears the list. */
    public JButton getClearButton() {
        return clearButton;
    }

    /** The box of the tag to show. */
    public JComboBox<String> getTagBox() {
        return tagBox;
    }

    /** The panel that lists the notifications. */
    public JPanel getListPanel() {
        return listPanel;
    }

    /** The scroll pane around the list. */
    public JScrollPane getScrollPane() {
        return scrollPane;
    }

    /** The view, sized for a popup of the given size. */
    public Component withPreferredSize(Dimension size) {
        setPreferredSize(size);
        return this;
    }

    /** Guard flag of the callers' generated code: false, under which their normal path runs. */
    public static boolean skipsFirstCheck() {
        return false;
    }

    /** Guard flag of the callers' generated code: true, under which their normal path runs. */
    public static boolean checksFirst() {
        return true;
    }
}
