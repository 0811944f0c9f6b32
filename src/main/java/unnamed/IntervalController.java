package unnamed;

import java.awt.BorderLayout;
import java.awt.Window;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.WindowConstants;

/**
 * Plays the timeline and drives its map. Once per period (by default one frame) the current time
 * moves one step on; the grid and the outline follow. The playback window ({@link IntervalFrame})
 * sets the period and starts, pauses, steps and stops. With a view factory the placed booking is
 * shown in a map window.
 */
public class IntervalController extends Scheduler implements ViewManager {

    private final Map<String, String> labels;
    private final Map<String, String> tooltips;
    private long start;
    private long end;
    private long step = 1000L;
    private GridPanel grid;
    private OutlineView outline;
    private ViewFactory factory;
    private TransformDialog dialog;
    private IntervalFrame window;
    private JDialog mapWindow;
    private Booking booking;
    private double x;
    private double y;
    private double z;

    /**
     * @param frameMillis the length of one frame, in milliseconds: the first period
     * @param labels the icons (labels) of the playback window's buttons, by button
     * @param tooltips the icon folders (tool tips) of the playback window's buttons, by button
     */
    public IntervalController(long frameMillis, Map<String, String> labels, Map<String, String> tooltips) {
        super(null);
        this.labels = labels == null ? new HashMap<>() : labels;
        this.tooltips = tooltips == null ? new HashMap<>() : tooltips;
        setUnit(TimeUnit2.MILLISECONDS);
        setAmount((int) Math.max(1L, Math.min(Integer.MAX_VALUE, frameMillis)));
    }

    /**
     * Sets the span of the playback.
     *
     * @param start the first time, in milliseconds since the epoch
     * @param end the last time
     * @param step how far one period moves the time, in milliseconds
     */
    public void setup(long start, long end, long step) {
        this.start = start;
        this.end = Math.max(start, end);
        this.step = Math.max(1L, step);
    }

    public void attachGrid(GridPanel grid) {
        this.grid = grid;
    }

    public void attachOutline(OutlineView outline) {
        this.outline = outline;
    }

    /** Gives the factory of the map views; without one the map is not shown. */
    public void attachFactory(ViewFactory factory) {
        this.factory = factory;
    }

    /** Gives the transform dialog, which is drawn again with the panels. */
    public void attachDialog(TransformDialog dialog) {
        this.dialog = dialog;
    }

    private Session2 session() {
        return grid == null ? null : grid.getOwner().getController();
    }

    /** One period: the time moves one step on; at the end the playback stops. */
    @Override
    protected void tick() {
        super.tick();
        Session2 session = session();
        if (session == null) {
            return;
        }
        long next = session.getCalendar().getTimeInMillis() + step;
        if (next > end) {
            next = end;
            stop();
            session.setPlaying(false);
        }
        session.setTime(next);
        refreshPanels();
    }

    /** One period back: the time moves one step back, not before the start. */
    @Override
    protected void tickBack() {
        super.tickBack();
        Session2 session = session();
        if (session != null) {
            session.setTime(Math.max(start, session.getCalendar().getTimeInMillis() - step));
            refreshPanels();
        }
    }

    /** Back to the start of the span. */
    @Override
    protected void onReset() {
        Session2 session = session();
        if (session != null) {
            session.setPlaying(false);
            session.setTime(start);
            refreshPanels();
        }
    }

    @Override
    public void start() {
        Session2 session = session();
        if (session != null) {
            session.setPlaying(true);
        }
        super.start();
    }

    @Override
    public synchronized IntervalFrame getWindow() {
        if (window == null) {
            window = new IntervalFrame(this, Messages.get("timeline.playback"), labels, tooltips);
            window.pack();
        }
        return window;
    }

    @Override
    public void closeView() {
        stop();
        if (mapWindow != null) {
            mapWindow.setVisible(false);
        }
        if (window != null) {
            window.setVisible(false);
        }
    }

    @Override
    public void setBooking(Booking booking) {
        this.booking = booking;
    }

    @Override
    public void placeBooking(Booking booking, boolean show, double x, double y, double z) {
        this.booking = booking;
        this.x = x;
        this.y = y;
        this.z = z;
        if (factory == null) {
            return;
        }
        JComponent view = factory.createView(booking);
        if (mapWindow == null) {
            Window owner = grid == null ? null : grid.getOwner();
            mapWindow = new JDialog(owner);
            mapWindow.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
            mapWindow.getContentPane().setLayout(new BorderLayout());
        }
        mapWindow.setTitle(booking == null ? "" : booking.getName());
        mapWindow.getContentPane().removeAll();
        mapWindow.getContentPane().add(view, BorderLayout.CENTER);
        mapWindow.pack();
        if (show) {
            mapWindow.setVisible(true);
        }
    }

    @Override
    public void detachBooking(Booking detached) {
        if (booking == detached) {
            booking = null;
            if (mapWindow != null) {
                mapWindow.getContentPane().removeAll();
                mapWindow.setVisible(false);
            }
        }
    }

    @Override
    public void refreshPanels() {
        if (grid != null) {
            grid.repaint();
        }
        if (outline != null) {
            outline.repaint();
        }
        if (mapWindow != null && mapWindow.isShowing()) {
            mapWindow.repaint();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.repaint();
        }
    }

    @Override
    public void moveTo(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        refreshPanels();
    }

    /** The position the map is centred on. */
    public double[] getPosition() {
        return new double[] { x, y, z };
    }

    @Override
    public boolean isActive() {
        return booking != null;
    }

    /** The booking the map follows, or null. */
    public Booking getBooking() {
        return booking;
    }
}
