package unnamed;

import java.awt.BorderLayout;
import java.util.EnumMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The status line of a controller's content panel ({@link ContentPanel}): the last status
 * message of the run (see {@link AppContext2#showStatus}) and, for a controller with a command
 * server ({@link MediaLoader}), the port it listens on and how many of the media sources its
 * commands named are loading, loaded or failed. It follows the controller's changes: it is
 * shown anew each time the controller has its views shown again (see {@link App2#refreshViews()}).
 */
public class BottomPanel extends JPanel implements Lockable {

    private static final long serialVersionUID = 1L;

    private transient AppController2 model;
    private final JLabel statusLabel = new JLabel(" ");
    private final JLabel serverLabel = new JLabel();

    public BottomPanel(AppController2 model) {
        super(new BorderLayout(8, 0));
        setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
        add(statusLabel, BorderLayout.CENTER);
        add(serverLabel, BorderLayout.EAST);
        setModel(model);
    }

    /** The controller the panel shows. */
    public AppController2 getModel() {
        return model;
    }

    /** Shows another controller; the panel follows its changes (and no longer the former one's). */
    public void setModel(AppController2 model) {
        if (this.model != null) {
            this.model.unregister((Lockable) this);
        }
        this.model = model;
        if (model != null) {
            model.register((Lockable) this);
        }
        update();
    }

    /** The controller had its views shown again: the status is shown anew. */
    @Override
    public void refresh(ChangeEvent3 event) {
        update();
    }

    /** Shows the status anew (on the event thread). */
    public void update() {
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(this::update);
            return;
        }
        final String status = model == null ? "" : model.getSettings().getStatus();
        statusLabel.setText(status == null || status.isEmpty() ? " " : status);
        serverLabel.setText(model instanceof MediaLoader ? describe((MediaLoader) model) : "");
    }

    /** The state of the controller's command server and of the sources its commands named. */
    private static String describe(MediaLoader loader) {
        final CommandServer server = MediaLoader.handler;
        final int port = server == null ? -1 : server.getPort();
        final Map<LoadStatus, Integer> counts = new EnumMap<>(LoadStatus.class);
        try {
            for (final LoadState state : loader.loadStates.values()) {
                counts.merge(state.getStatus(), 1, Integer::sum);
            }
        } catch (java.util.ConcurrentModificationException e) {
            // a download changed the sources meanwhile: they are counted at the next refresh
            counts.clear();
        }
        final String serverText = port > 0 ? Messages.format("Command server on port {0}", String.valueOf(port))
                : Messages.format("Command server stopped");
        if (counts.isEmpty()) {
            return serverText;
        }
        return serverText + " - " + Messages.format("Sources: {0} loading, {1} loaded, {2} failed",
                counts.getOrDefault(LoadStatus.LOADING, 0), counts.getOrDefault(LoadStatus.OK, 0),
                counts.getOrDefault(LoadStatus.ERROR, 0));
    }
}
