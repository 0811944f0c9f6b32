package unnamed;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * The overlay chooser of an object properties panel: the session's scene objects, of which the
 * user picks those shown with the step's object (its overlays). The link's current overlays are
 * picked at the start.
 */
public class GroupDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    private final JList<Object> list;

    /**
     * @param title the dialog's title
     * @param registry the timeline session
     * @param target the link whose overlays are chosen
     */
    public GroupDialog(String title, Session2 registry, LinkHelper target) {
        setTitle(title);
        setModal(true);
        DefaultListModel<Object> objects = new DefaultListModel<>();
        for (SceneObject object : registry.getObjects()) {
            objects.addElement(object);
        }
        list = new JList<>(objects);
        list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        for (Object overlay : target.getChildren()) {
            int index = objects.indexOf(overlay);
            if (index >= 0) {
                list.addSelectionInterval(index, index);
            }
        }
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
        JPanel buttons = new JPanel();
        JButton ok = new JButton(Messages.get("ok"));
        ok.addActionListener(e -> setVisible(false));
        buttons.add(ok);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
    }

    /** The objects picked as overlays. */
    public ArrayList<Object> getPeople() {
        return new ArrayList<>(list.getSelectedValuesList());
    }
}
