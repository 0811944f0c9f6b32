package unnamed;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

/**
 * The frame of the timeline's editors: a header, an upper part (a form and a table), a lower part
 * (the editor's own panel) and the OK, cancel and help buttons. The editor builds the parts; the
 * frame lays them out and calls {@link #save()} or {@link #cancel()} for the buttons. The frame
 * has a project context, and the sequence store and settings of the timeline session.
 */
public abstract class WindowHost extends JFrame {

    private static final long serialVersionUID = 1L;

    /** The sequences of the timeline session. */
    protected transient SequenceStore store;
    /** The settings of the run, where the editor registers its views. */
    protected transient AppContext2 settings;
    /** The header of the frame (set by {@link #buildUi()}). */
    protected HeaderPanel header;
    /** The panel that holds the frame's parts. */
    protected final JPanel contentPanel = new JPanel(new BorderLayout());
    /** The OK button. */
    protected final JButton okButton = new JButton(Messages.get("ok"));

    private final transient Workspace workspace;
    private final byte kind;
    private final transient ProjectContext context = new ProjectContext();

    /**
     * @param title the frame's title
     * @param workspace the workspace the edited data belong to, or null
     * @param kind the kind of editor
     */
    protected WindowHost(String title, Workspace workspace, byte kind) {
        super(title);
        this.workspace = workspace;
        this.kind = kind;
        this.settings = AppContext2.getInstance();
        MainWindow2 main = MainWindow2.getInstance();
        this.store = main != null ? main.getController().getStore()
                : new Session2(AppContext2.getInstance()).getStore();
        context.attach(this);
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                cancel();
            }
        });
    }

    /** The project context of the frame. */
    public ProjectContext getContext() {
        return context;
    }

    public Workspace getWorkspace() {
        return workspace;
    }

    /** The kind of editor. */
    public byte getKind() {
        return kind;
    }

    /** Builds the frame: the editor's parts, then the buttons. */
    protected void initialize() {
        setContentPane(contentPanel);
        buildUi();
        JPanel buttons = new JPanel();
        okButton.addActionListener(e -> save());
        buttons.add(okButton);
        JButton cancelButton = new JButton(Messages.get("cancel"));
        cancelButton.addActionListener(e -> cancel());
        buttons.add(cancelButton);
        JButton helpButton = new JButton(Messages.get("help"));
        helpButton.addActionListener(e -> JOptionPane.showMessageDialog(this, describe(), getTitle(),
                JOptionPane.INFORMATION_MESSAGE));
        buttons.add(helpButton);
        contentPanel.add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(null);
    }

    /** Lays out the editor's parts: its form and table above, its own panel below. */
    protected void layoutContent() {
        JPanel center = new JPanel(new MigLayout("", "[grow,fill]", "[grow,fill][]"));
        JPanel upper = new JPanel();
        buildFormPanel(upper);
        buildTablePanel(upper, new JPanel());
        center.add(upper, "wrap");
        JPanel lower = new JPanel(new MigLayout("", "[grow,fill]", "[]"));
        buildButtonPanel(lower, new JPanel());
        center.add(lower, "");
        contentPanel.add(center, BorderLayout.CENTER);
    }

    /** Has the view follow the timeline session's changes. */
    public void attachView(ObjectPropertiesPanel view) {
        SequenceStore sequences = store;
        if (sequences != null && sequences.getProject() instanceof Session2 session) {
            session.addModelListener(view);
        }
        App2 app = App2.current();
        if (app != null) {
            app.addChangeListener(view);
        }
    }

    /** The objects selected in the program's views. */
    public Object[] getSelection() {
        return Session.getInstance().getSelection().toArray();
    }

    /** Builds the editor's parts into the content panel (the header among them). */
    protected abstract void buildUi();

    /** Builds the form of the upper part. */
    public abstract void buildFormPanel(JPanel upperPanel);

    /** Builds the table of the upper part. */
    public abstract void buildTablePanel(JPanel upperPanel, JPanel tablePanel);

    /** Builds the editor's own panel in the lower part. */
    public abstract void buildButtonPanel(JPanel lowerPanel, JPanel buttonPanel);

    /** Keeps the edits (the OK button). */
    protected abstract void save();

    /** Leaves without keeping the edits (the cancel button, the close box). */
    protected abstract void cancel();

    /** What the editor does, for its help. */
    public abstract String describe();
}
