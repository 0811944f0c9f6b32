package unnamed;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The head of a controller's content panel ({@link ContentPanel}): the name of the project the
 * controller works on, over the list of the documents it shows (the scene list of the main
 * window, see {@link AppContext4#getSceneView()}).
 */
public class TopPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private transient AppController2 model;
    private final JLabel projectLabel = new JLabel();

    public TopPanel(AppController2 model) {
        super(new BorderLayout(0, 4));
        projectLabel.setFont(projectLabel.getFont().deriveFont(Font.BOLD));
        projectLabel.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
        add(projectLabel, BorderLayout.NORTH);
        add(new JScrollPane(AppContext4.getInstance().getSceneView()), BorderLayout.CENTER);
        setModel(model);
    }

    /** The controller the panel shows. */
    public AppController2 getModel() {
        return model;
    }

    /** Shows another controller: the name of its project. */
    public void setModel(AppController2 model) {
        this.model = model;
        final String project = model == null ? null : model.getSettings().getProjectName();
        projectLabel.setText(project == null ? "" : project);
    }
}
