package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import geometry.Point3d;
import geometry.Vector3;

/**
 * The canvas of a scene view ({@link SceneNode}): a plan of the scene seen from above around a
 * centre, at a zoom. It marks the camera of the node shown (with the direction it looked in),
 * the cameras handed to it, and a small picture of the node's photo in a corner. A click on the
 * node's camera selects the node; a click elsewhere clears the selection.
 */
public class SceneCanvas extends JComponent {

    private static final long serialVersionUID = 1L;

    /** Pixels per metre at zoom 1. */
    private static final double PIXELS_PER_METRE = 20.0;
    private static final int MARK_RADIUS = 5;
    private static final int THUMBNAIL_SIZE = 96;

    private float zoom = 1f;
    private Point3d centre = new Point3d();
    private Vector3 heading;
    private transient Photo node;
    private transient BufferedImage picture;
    private transient CanvasSelection selection;
    private CanvasMode mode = CanvasMode.DEFAULT;
    private final List<Point2D.Float> marks = new ArrayList<>();

    public SceneCanvas() {
        setPreferredSize(new Dimension(320, 240));
        setOpaque(true);
        setBackground(Color.WHITE);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                select(e.getX(), e.getY());
            }
        });
    }

    /** The zoom: 1 shows 20 pixels per metre. */
    public float getZoom() {
        return zoom;
    }

    public void setZoom(float zoom) {
        if (zoom > 0) {
            this.zoom = zoom;
            repaint();
        }
    }

    /** What the user selected on the canvas, or null. */
    public CanvasSelection getSelection() {
        return selection;
    }

    public void setSelection(CanvasSelection selection) {
        this.selection = selection;
        repaint();
    }

    /** What the mouse does on the canvas; the cursor shows it. */
    public CanvasMode getMode() {
        return mode;
    }

    public void setMode(CanvasMode mode) {
        this.mode = mode == null ? CanvasMode.DEFAULT : mode;
        setCursor(this.mode.getCursor());
    }

    /** The node whose camera the canvas marks, and the picture of its photo (null: none). */
    void setNode(Photo node, BufferedImage picture) {
        this.node = node;
        this.picture = picture;
        repaint();
    }

    /**
     * Centres the plan on a point, turned so that the direction points up, at a zoom.
     *
     * @return whether the plan changed
     */
    boolean focus(Point3d point, Vector3 direction, float newZoom) {
        boolean changed = false;
        if (point != null && !point.equals(centre)) {
            centre = new Point3d(point);
            changed = true;
        }
        if (direction != null && !direction.equals(heading)) {
            heading = new Vector3(direction);
            changed = true;
        }
        if (newZoom > 0 && newZoom != zoom) {
            zoom = newZoom;
            changed = true;
        }
        if (changed) {
            repaint();
        }
        return changed;
    }

    /** Marks a camera at a position of the canvas, in pixels. */
    void mark(float x, float y) {
        marks.add(new Point2D.Float(x, y));
        repaint();
    }

    /** Draws the canvas again (what it shows changed). */
    public void redraw() {
        repaint();
    }

    /** Back to the start: zoom 1, centred on the node's camera, no marks, no selection, the default mode. */
    public void reset() {
        zoom = 1f;
        centre = node != null && node.getLocation() != null ? new Point3d(node.getLocation()) : new Point3d();
        heading = null;
        marks.clear();
        selection = null;
        setMode(CanvasMode.DEFAULT);
        repaint();
    }

    private void select(int x, int y) {
        if (mode != CanvasMode.DEFAULT || !isEnabled()) {
            return;
        }
        Point2D.Double at = node == null ? null : toScreen(node.getLocation());
        boolean hit = at != null && at.distance(x, y) <= 2 * MARK_RADIUS;
        setSelection(hit ? new CanvasSelection(node) : null);
    }

    /** Where a point of the scene lies on the canvas (up is the heading, or north without one). */
    private Point2D.Double toScreen(Point3d point) {
        if (point == null) {
            return null;
        }
        double dx = point.x - centre.x;
        double dy = point.y - centre.y;
        if (heading != null && (heading.x != 0 || heading.y != 0)) {
            double angle = Math.atan2(heading.x, heading.y);
            double cos = Math.cos(angle);
            double sin = Math.sin(angle);
            double rx = dx * cos - dy * sin;
            double ry = dx * sin + dy * cos;
            dx = rx;
            dy = ry;
        }
        double scale = PIXELS_PER_METRE * zoom;
        return new Point2D.Double(getWidth() / 2.0 + dx * scale, getHeight() / 2.0 - dy * scale);
    }

    @Override
    protected void paintComponent(Graphics graphics) {
        Graphics2D g = (Graphics2D) graphics.create();
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.LIGHT_GRAY);
        g.drawLine(0, getHeight() / 2, getWidth(), getHeight() / 2);
        g.drawLine(getWidth() / 2, 0, getWidth() / 2, getHeight());
        g.setColor(Color.BLUE);
        for (Point2D.Float mark : marks) {
            g.fillOval(Math.round(mark.x) - MARK_RADIUS, Math.round(mark.y) - MARK_RADIUS, 2 * MARK_RADIUS, 2 * MARK_RADIUS);
        }
        Point2D.Double at = node == null ? null : toScreen(node.getLocation());
        if (at != null) {
            boolean selected = selection != null && selection.getNode() == node;
            g.setColor(selected ? Color.ORANGE : Color.RED);
            int x = (int) Math.round(at.x);
            int y = (int) Math.round(at.y);
            g.fillOval(x - MARK_RADIUS, y - MARK_RADIUS, 2 * MARK_RADIUS, 2 * MARK_RADIUS);
            Vector3 look = node.getOrientation();
            if (look != null && (look.x != 0 || look.y != 0)) {
                Point3d ahead = new Point3d(node.getLocation());
                double length = Math.hypot(look.x, look.y);
                ahead.x += look.x / length;
                ahead.y += look.y / length;
                Point2D.Double to = toScreen(ahead);
                g.setStroke(new BasicStroke(2f));
                g.drawLine(x, y, (int) Math.round(to.x), (int) Math.round(to.y));
            }
        }
        if (picture != null) {
            double scale = Math.min(THUMBNAIL_SIZE / (double) picture.getWidth(), THUMBNAIL_SIZE / (double) picture.getHeight());
            int w = (int) (picture.getWidth() * scale);
            int h = (int) (picture.getHeight() * scale);
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(picture, getWidth() - w - 4, 4, w, h, null);
            g.setColor(Color.GRAY);
            g.drawRect(getWidth() - w - 4, 4, w, h);
        }
        g.dispose();
    }
}
