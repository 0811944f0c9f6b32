package unnamed;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.TreeSet;
import java.util.function.Predicate;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * The part of a scene dialog where the user chooses what the view frames: a kind of figure
 * (or all kinds), figures of that kind (none selected: all of them), and whether the whole
 * scene is framed instead. Each change is applied to the dialog at once.
 */
public class SelectionPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private final transient SceneViewDialog dialog;
    private final DefaultComboBoxModel<String> kinds = new DefaultComboBoxModel<>();
    private final JComboBox<String> kindBox = new JComboBox<>(kinds);
    private final DefaultListModel<Item> figures = new DefaultListModel<>();
    private final JList<Item> figureList = new JList<>(figures);
    private final JCheckBox frameAllBox = new JCheckBox(Messages.get("Frame the whole scene"));
    private final String allKinds = Messages.get("All kinds");
    private transient SceneDocument document;
    private boolean filling;

    /** @param dialog the dialog the choices are applied to */
    public SelectionPanel(SceneViewDialog dialog) {
        super(new BorderLayout(4, 4));
        this.dialog = dialog;
        figureList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        kindBox.addActionListener(e -> {
            if (!filling) {
                fillFigures();
                apply();
            }
        });
        figureList.addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting() && !filling) {
                apply();
            }
        });
        frameAllBox.addActionListener(e -> apply());
        add(kindBox, BorderLayout.NORTH);
        add(new JScrollPane(figureList), BorderLayout.CENTER);
        add(frameAllBox, BorderLayout.SOUTH);
    }

    /** Shows the figures of a document (null: none). */
    public void setDocument(SceneDocument document) {
        this.document = document;
        filling = true;
        try {
            kinds.removeAllElements();
            kinds.addElement(allKinds);
            TreeSet<String> found = new TreeSet<>();
            if (document != null) {
                document.getSceneData().forEachFigure(figure -> found.add(figure.getKind()));
            }
            found.forEach(kinds::addElement);
            kindBox.setSelectedIndex(0);
            fillFigures();
        } finally {
            filling = false;
        }
    }

    /** The figures of the kind chosen (null: all figures). */
    public Predicate<Item> getFilter() {
        int index = kindBox.getSelectedIndex();
        if (index <= 0) {
            return null;
        }
        String kind = kinds.getElementAt(index);
        return figure -> Objects.equals(kind, figure.getKind());
    }

    /** The figures selected in the list (none: all that the filter lets through). */
    public List<Item> getSelection() {
        return new ArrayList<>(figureList.getSelectedValuesList());
    }

    /** Whether the whole scene is framed rather than the figures chosen. */
    public boolean getOptions() {
        return frameAllBox.isSelected();
    }

    private void fillFigures() {
        boolean wasFilling = filling;
        filling = true;
        try {
            figures.clear();
            if (document != null) {
                Predicate<Item> filter = getFilter();
                document.getSceneData().forEachFigure(figure -> {
                    if (filter == null || filter.test(figure)) {
                        figures.addElement(figure);
                    }
                });
            }
        } finally {
            filling = wasFilling;
        }
    }

    private void apply() {
        if (document != null) {
            dialog.applySelection();
        }
    }
}
