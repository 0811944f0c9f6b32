package unnamed;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import geometry.Point3;
import geometry.Point3d;
import geometry.Vector3;

/**
 * A view of scene items. It draws the items it shows as their outlines (their control points
 * joined in order) seen along a direction, in perspective or parallel projection, around a
 * centre; the current item is drawn in red, and a grid, the items' labels and an overlay (the
 * view's name, projection and scale) can be added. The user zooms with the wheel, pans by
 * dragging (where panning is allowed), selects an item by clicking it (where selecting is
 * allowed: the program's selection, {@link Session}, follows) and, in an editable view, drags an
 * item's points, snapped to the grid of the scene settings when snapping is on; with tracing on,
 * a dragged point leaves a trail.
 * <p>
 * In {@link RenderMode#AUTOMATIC} the view draws every change at once; in
 * {@link RenderMode#MANUAL} it shows the picture made at the last {@link #refreshView()}.
 */
public class ItemView extends JPanel {

    private static final long serialVersionUID = 1L;

    /** How close (in pixels) the pointer must be to a point or an outline to take it. */
    private static final int PICK_DISTANCE = 6;

    private final Canvas canvas = new Canvas();
    private final JLabel overlay = new JLabel();
    private final transient List<Item> items = new ArrayList<>();
    private final transient List<Point3d> trace = new ArrayList<>();
    private final RenderMode renderMode;
    private Projection projection = Projection.PERSPECTIVE;
    private final Vector3 forward = new Vector3(0, 1, 0);
    private final Vector3 up = new Vector3(0, 0, 1);
    private final Vector3 right = new Vector3(1, 0, 0);
    private final Point3d center = new Point3d();
    /** Pixels per metre at the centre. */
    private double scale = 50.0;
    /** The distance from the eye to the centre, in metres (perspective only). */
    private double distance = 20.0;
    private transient Item current;
    private String viewName = "";
    private boolean gridVisible;
    private boolean labelsVisible = true;
    private boolean overlayVisible = true;
    private boolean editable = true;
    private boolean panEnabled = true;
    private boolean selectionEnabled = true;
    private boolean snapEnabled;
    private boolean tracing;
    private transient BufferedImage picture;
    /** Shapes drawn besides the items (see {@link #getContentRoot()}). */
    private final transient ContentRoot contentRoot = new ContentRoot(this::refreshView);

    /** @param renderMode when the view draws itself again */
    public ItemView(RenderMode renderMode) {
        super(new BorderLayout());
        this.renderMode = renderMode == null ? RenderMode.AUTOMATIC : renderMode;
        overlay.setBorder(new EmptyBorder(2, 6, 2, 6));
        add(canvas, BorderLayout.CENTER);
        add(overlay, BorderLayout.SOUTH);
        setPreferredSize(new Dimension(400, 300));
        MouseHandler mouse = new MouseHandler();
        canvas.addMouseListener(mouse);
        canvas.addMouseMotionListener(mouse);
        canvas.addMouseWheelListener(mouse);
        updateOverlay();
    }

    /** The component that draws the items (the program repaints it when items change). */
    public JComponent getRenderer() {
        return canvas;
    }

    // ----- what is shown

    /** Shows the items among the documents (documents that are no items have nothing to draw). */
    public void setItems(Collection<? extends Document2> documents) {
        items.clear();
        if (documents != null) {
            for (Document2 document : documents) {
                if (document instanceof Item && !items.contains(document)) {
                    items.add((Item) document);
                }
            }
        }
        changed();
    }

    /** The items shown (a copy). */
    public List<Item> getItems() {
        return new ArrayList<>(items);
    }

    public Item getCurrent() {
        return current;
    }

    /** Draws the item as the current one (in red); null: none. */
    public void setCurrent(Item item) {
        this.current = item;
        changed();
    }

    /** Draws the view again from what it shows (in either render mode). */
    public void refreshView() {
        picture = null;
        updateOverlay();
        canvas.repaint();
    }

    // ----- camera

    /** Turns the view to a preset direction. */
    public void setPreset(ViewPreset preset) {
        if (preset == ViewPreset.ESON) {
            setDirection(new Vector3(0, 0, -1), new Vector3(0, 1, 0));
        }
    }

    public Projection getProjection() {
        return projection;
    }

    public void setProjection(Projection projection) {
        this.projection = projection == null ? Projection.PERSPECTIVE : projection;
        changed();
    }

    /**
     * Looks along a direction.
     *
     * @param direction where the view looks
     * @param upward what is up on the screen (it must not be parallel to the direction)
     */
    public void setDirection(Vector3 direction, Vector3 upward) {
        Vector3 f = new Vector3(direction);
        f.normalize();
        Vector3 r = new Vector3();
        r.cross(f, upward);
        if (r.length() < 1e-9) {
            return;
        }
        r.normalize();
        Vector3 u = new Vector3();
        u.cross(r, f);
        forward.set(f);
        right.set(r);
        up.set(u);
        changed();
    }

    /** The direction the view looks in (a copy). */
    public Vector3 getDirection() {
        return new Vector3(forward);
    }

    /**
     * Turns the camera to an item.
     *
     * @param item the item
     * @param target the point to look at, or null for the middle of the item's points
     * @param fit whether to zoom so that the item fills the view
     * @param action what to do with the camera
     */
    public void focus(Item item, Point3d target, boolean fit, CameraAction action) {
        if (item == null || action != CameraAction.LOOKAT) {
            return;
        }
        Envelope bounds = item.getBounds();
        if (target != null) {
            center.set(target);
        } else if (Envelope.isValid(bounds)) {
            centerOn(bounds);
        }
        if (fit && Envelope.isValid(bounds)) {
            fitTo(bounds);
        }
        changed();
    }

    /** Puts the middle of the view at the middle of the box. */
    private void centerOn(Envelope box) {
        Point3d min = box.getMin();
        Point3d max = box.getMax();
        center.set(0.5 * (min.x + max.x), 0.5 * (min.y + max.y), 0.5 * (min.z + max.z));
    }

    /** The largest size of the box along an axis. */
    private static double sizeOf(Envelope box) {
        return 2.0 * Math.max(box.getHalfSizeX(), Math.max(box.getHalfSizeY(), box.getHalfSizeZ()));
    }

    /** Zooms so that the box fills the view, with the eye far enough to see all of it. */
    private void fitTo(Envelope box) {
        double size = sizeOf(box);
        int pixels = Math.min(canvas.getWidth(), canvas.getHeight());
        if (size > 1e-9 && pixels > 0) {
            scale = 0.8 * pixels / size;
            distance = Math.max(4.0 * size, 1.0);
        }
    }

    /** The shapes the view draws besides its items; the view is drawn again when they change. */
    public ContentRoot getContentRoot() {
        return contentRoot;
    }

    /**
     * Centres the view on a part of the scene and draws it again.
     *
     * @param area  the part to show
     * @param scene the whole scene: the eye (in perspective) is put far enough to see all of it;
     *              null to take the part
     * @param fit   whether to zoom so that the part fills the view
     */
    public void zoomTo(Envelope area, Envelope scene, boolean fit) {
        if (!Envelope.isValid(area)) {
            return;
        }
        centerOn(area);
        if (fit) {
            fitTo(area);
        }
        Envelope whole = Envelope.isValid(scene) ? scene : area;
        distance = Math.max(4.0 * Math.max(sizeOf(area), sizeOf(whole)), 1.0);
        refreshView();
    }

    /** Zooms by a factor (greater than 1: closer). */
    public void zoom(double factor) {
        if (factor > 0) {
            scale = Math.max(1e-3, Math.min(1e6, scale * factor));
            changed();
        }
    }

    /** Zooms so that every item shown fits the view, around their middle. */
    public void fitAll() {
        Envelope bounds = new Envelope();
        for (Item item : items) {
            for (Point3 p : item.getPoints()) {
                bounds.add(p);
            }
        }
        if (!bounds.isDefined()) {
            return;
        }
        centerOn(bounds);
        fitTo(bounds);
        changed();
    }

    // ----- options

    public String getViewName() {
        return viewName;
    }

    public void setViewName(String name) {
        this.viewName = name == null ? "" : name;
        updateOverlay();
    }

    public void setOverlayVisible(boolean visible) {
        this.overlayVisible = visible;
        overlay.setVisible(visible);
        revalidate();
    }

    public boolean isGridVisible() {
        return gridVisible;
    }

    public void setGridVisible(boolean visible) {
        this.gridVisible = visible;
        changed();
    }

    public boolean isLabelsVisible() {
        return labelsVisible;
    }

    public void setLabelsVisible(boolean visible) {
        this.labelsVisible = visible;
        changed();
    }

    /** Whether the user may drag the items' points. */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /** Whether the user may pan the view by dragging. */
    public void setPanEnabled(boolean enabled) {
        this.panEnabled = enabled;
    }

    /** Whether a click on an item selects it in the program. */
    public void setSelectionEnabled(boolean enabled) {
        this.selectionEnabled = enabled;
    }

    public boolean isSnapEnabled() {
        return snapEnabled;
    }

    /** Whether dragged points snap to the grid of the scene settings ({@link Settings#gridSize}). */
    public void setSnapEnabled(boolean snap) {
        this.snapEnabled = snap;
    }

    public boolean isTracing() {
        return tracing;
    }

    /** Whether dragged points leave a trail; switching it off clears the trail. */
    public void setTracing(boolean tracing) {
        this.tracing = tracing;
        if (!tracing) {
            trace.clear();
        }
        changed();
    }

    // ----- projection

    /** The pixel of a world point, or null if it lies behind the eye. */
    Point2D.Double toScreen(Point3d p) {
        double dx = p.x - center.x;
        double dy = p.y - center.y;
        double dz = p.z - center.z;
        double x = dx * right.x + dy * right.y + dz * right.z;
        double y = dx * up.x + dy * up.y + dz * up.z;
        double factor = depthFactor(dx * forward.x + dy * forward.y + dz * forward.z);
        if (factor <= 0) {
            return null;
        }
        return new Point2D.Double(canvas.getWidth() / 2.0 + x * scale * factor,
                canvas.getHeight() / 2.0 - y * scale * factor);
    }

    /** The world point under a pixel, at the depth of a reference point. */
    Point3d toWorld(double sx, double sy, Point3d reference) {
        double dz = (reference.x - center.x) * forward.x + (reference.y - center.y) * forward.y
                + (reference.z - center.z) * forward.z;
        double factor = depthFactor(dz);
        if (factor <= 0) {
            factor = 1.0;
        }
        double x = (sx - canvas.getWidth() / 2.0) / (scale * factor);
        double y = -(sy - canvas.getHeight() / 2.0) / (scale * factor);
        return new Point3d(center.x + right.x * x + up.x * y + forward.x * dz,
                center.y + right.y * x + up.y * y + forward.y * dz,
                center.z + right.z * x + up.z * y + forward.z * dz);
    }

    /** How much a point at a depth (along the view, from the centre) is enlarged; 0 behind the eye. */
    private double depthFactor(double depth) {
        if (projection == Projection.ORTHOGRAPHIC) {
            return 1.0;
        }
        double fromEye = distance + depth;
        return fromEye <= 0.01 * distance ? 0 : distance / fromEye;
    }

    // ----- drawing

    private void changed() {
        updateOverlay();
        if (renderMode == RenderMode.AUTOMATIC) {
            picture = null;
            canvas.repaint();
        }
    }

    private void updateOverlay() {
        String projectionName = projection == Projection.ORTHOGRAPHIC ? "parallel" : "perspective";
        overlay.setText(viewName + (viewName.isEmpty() ? "" : " - ") + projectionName + ", "
                + NumberFormatter.format(scale, 1, 0, java.util.Locale.ROOT) + " px/m, " + items.size() + " items");
        overlay.setVisible(overlayVisible);
    }

    private void draw(Graphics2D g, int width, int height) {
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        if (gridVisible) {
            drawGrid(g, width, height);
        }
        contentRoot.draw(g, this::toScreen);
        for (Item item : items) {
            if (item != current) {
                drawItem(g, item, item.isHighlighted() ? item.getAccentColor().darker() : item.getAccentColor());
            }
        }
        if (current != null && items.contains(current)) {
            drawItem(g, current, Color.RED);
        }
        if (trace.size() > 1) {
            g.setColor(Color.ORANGE);
            g.setStroke(new BasicStroke(1.5f));
            Path2D.Double path = new Path2D.Double();
            boolean started = false;
            for (Point3d p : trace) {
                Point2D.Double s = toScreen(p);
                if (s == null) {
                    started = false;
                    continue;
                }
                if (started) {
                    path.lineTo(s.x, s.y);
                } else {
                    path.moveTo(s.x, s.y);
                    started = true;
                }
            }
            g.draw(path);
        }
    }

    private void drawGrid(Graphics2D g, int width, int height) {
        double step = Math.max(Settings.gridSize, 1e-6);
        while (step * scale < 20) {
            step *= 10;
        }
        double pixels = step * scale;
        double cx = center.x * right.x + center.y * right.y + center.z * right.z;
        double cy = center.x * up.x + center.y * up.y + center.z * up.z;
        double offsetX = width / 2.0 - (cx / step - Math.floor(cx / step)) * pixels;
        double offsetY = height / 2.0 + (cy / step - Math.floor(cy / step)) * pixels;
        g.setColor(new Color(0xe8, 0xe8, 0xe8));
        g.setStroke(new BasicStroke(1f));
        for (double x = offsetX % pixels; x < width; x += pixels) {
            g.drawLine((int) x, 0, (int) x, height);
        }
        for (double y = offsetY % pixels; y < height; y += pixels) {
            g.drawLine(0, (int) y, width, (int) y);
        }
    }

    private void drawItem(Graphics2D g, Item item, Color color) {
        List<Point3> points = item.getPoints();
        if (points == null || points.isEmpty()) {
            return;
        }
        List<Point2D.Double> screen = new ArrayList<>();
        for (Point3 p : points) {
            screen.add(toScreen(new Point3d(p)));
        }
        g.setColor(color);
        g.setStroke(new BasicStroke(item == current ? 2.0f : 1.2f));
        for (int i = 0; i < screen.size(); i++) {
            Point2D.Double a = screen.get(i);
            Point2D.Double b = screen.get((i + 1) % screen.size());
            if (a != null && b != null && (screen.size() > 2 || i == 0)) {
                g.drawLine((int) a.x, (int) a.y, (int) b.x, (int) b.y);
            }
        }
        for (int i = 0; i < screen.size(); i++) {
            Point2D.Double a = screen.get(i);
            if (a != null) {
                int size = i == item.getSelectedIndex() ? 8 : 4;
                g.fillRect((int) a.x - size / 2, (int) a.y - size / 2, size, size);
            }
        }
        if (labelsVisible && screen.get(0) != null) {
            String label = item.getLabel();
            if (label != null && !label.isEmpty()) {
                g.drawString(label, (int) screen.get(0).x + 6, (int) screen.get(0).y - 6);
            }
        }
    }

    /** The item whose outline or point is under the pixel, or null. */
    private Item itemAt(int x, int y) {
        List<Item> candidates = new ArrayList<>(items);
        if (current != null && candidates.remove(current)) {
            candidates.add(0, current);
        }
        for (Item item : candidates) {
            if (vertexAt(item, x, y) >= 0 || nearOutline(item, x, y)) {
                return item;
            }
        }
        return null;
    }

    private int vertexAt(Item item, int x, int y) {
        List<Point3> points = item.getPoints();
        for (int i = 0; i < points.size(); i++) {
            Point2D.Double s = toScreen(new Point3d(points.get(i)));
            if (s != null && s.distance(x, y) <= PICK_DISTANCE) {
                return i;
            }
        }
        return -1;
    }

    private boolean nearOutline(Item item, int x, int y) {
        List<Point3> points = item.getPoints();
        for (int i = 0; i + 1 < points.size() || (points.size() > 2 && i < points.size()); i++) {
            Point2D.Double a = toScreen(new Point3d(points.get(i)));
            Point2D.Double b = toScreen(new Point3d(points.get((i + 1) % points.size())));
            if (a != null && b != null && java.awt.geom.Line2D.ptSegDist(a.x, a.y, b.x, b.y, x, y) <= PICK_DISTANCE) {
                return true;
            }
        }
        return false;
    }

    /** Draws the items; in manual mode it shows the picture of the last refresh. */
    private final class Canvas extends JComponent {

        private static final long serialVersionUID = 1L;

        Canvas() {
            setOpaque(true);
        }

        @Override
        protected void paintComponent(Graphics graphics) {
            int width = getWidth();
            int height = getHeight();
            if (width <= 0 || height <= 0) {
                return;
            }
            if (renderMode == RenderMode.AUTOMATIC) {
                Graphics2D g = (Graphics2D) graphics.create();
                draw(g, width, height);
                g.dispose();
                return;
            }
            if (picture == null || picture.getWidth() != width || picture.getHeight() != height) {
                picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = picture.createGraphics();
                draw(g, width, height);
                g.dispose();
            }
            graphics.drawImage(picture, 0, 0, null);
        }
    }

    /** Zoom, pan, selection and the dragging of points. */
    private final class MouseHandler extends MouseAdapter {

        private int lastX;
        private int lastY;
        private Item dragged;
        private int vertex = -1;

        @Override
        public void mousePressed(MouseEvent e) {
            lastX = e.getX();
            lastY = e.getY();
            dragged = null;
            vertex = -1;
            if (!SwingUtilities.isLeftMouseButton(e) || !editable) {
                return;
            }
            Item item = itemAt(e.getX(), e.getY());
            if (item != null && !item.isLocked()) {
                int index = vertexAt(item, e.getX(), e.getY());
                if (index >= 0) {
                    dragged = item;
                    vertex = index;
                    item.setSelectedIndex(index);
                }
            }
        }

        @Override
        public void mouseDragged(MouseEvent e) {
            if (dragged != null) {
                Point3d reference = new Point3d(dragged.getPoint(vertex));
                Point3d from = toWorld(lastX, lastY, reference);
                Point3d to = toWorld(e.getX(), e.getY(), reference);
                dragged.setSelectedIndex(vertex);
                if (dragged.applyDrag(null, dragged.getFrame(1), from, to, snapEnabled) && tracing) {
                    trace.add(new Point3d(dragged.getPoint(vertex)));
                }
                picture = null;
                canvas.repaint();
            } else if (panEnabled && SwingUtilities.isLeftMouseButton(e)) {
                double dx = (e.getX() - lastX) / scale;
                double dy = (e.getY() - lastY) / scale;
                center.x += -right.x * dx + up.x * dy;
                center.y += -right.y * dx + up.y * dy;
                center.z += -right.z * dx + up.z * dy;
                picture = null;
                canvas.repaint();
            }
            lastX = e.getX();
            lastY = e.getY();
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            if (dragged != null) {
                dragged.notifyChanged();
                dragged = null;
                vertex = -1;
            }
        }

        @Override
        public void mouseClicked(MouseEvent e) {
            if (selectionEnabled && SwingUtilities.isLeftMouseButton(e)) {
                Item item = itemAt(e.getX(), e.getY());
                if (item != null) {
                    Session.getInstance().select(item);
                }
            }
        }

        @Override
        public void mouseWheelMoved(MouseWheelEvent e) {
            zoom(Math.pow(1.1, -e.getPreciseWheelRotation()));
            picture = null;
            canvas.repaint();
        }
    }
}
