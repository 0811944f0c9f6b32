package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import geometry.Matrix;
import geometry.Transform;

/**
 * The transform chain of one item of the scene: its steps ({@link GroupRow}), the placement
 * the steps are relative to, and the item's transform found by the dialog. On the map the chain
 * is a booking whose links stand at the active steps.
 */
public class TransformGroup {

    private static int created;

    private final List<GroupRow> rows = new ArrayList<>();
    private FileOptions item;
    private Placement placement;
    private Transform matrix;
    private final Booking booking;

    public TransformGroup() {
        synchronized (TransformGroup.class) {
            booking = new Booking("transform-" + (++created), "", System.currentTimeMillis());
        }
    }

    /** The item whose chain this is. */
    public FileOptions getItem() {
        return item;
    }

    public void setItem(FileOptions item) {
        this.item = item;
        booking.setName(item == null ? "" : item.getName());
    }

    /** The placement the steps are relative to. */
    public Placement getPlacement() {
        return placement;
    }

    public void setPlacement(Placement placement) {
        this.placement = placement;
    }

    /** The item's transform relative to the group, as found last (a copy), or null. */
    public Transform getMatrix() {
        return matrix == null ? null : new Transform(matrix);
    }

    public void setMatrix(Transform matrix) {
        this.matrix = matrix == null ? null : new Transform(matrix);
    }

    // --- steps -------------------------------------------------------------------------------

    public int rowCount() {
        return rows.size();
    }

    /** The step at the index, or null when there is none there. */
    public GroupRow getRow(int index) {
        return index >= 0 && index < rows.size() ? rows.get(index) : null;
    }

    public List<GroupRow> getRows() {
        return new ArrayList<>(rows);
    }

    /** Replaces the steps. */
    public void setRows(List<GroupRow> newRows) {
        rows.clear();
        rows.addAll(newRows);
    }

    public void addRow(GroupRow row) {
        rows.add(row);
    }

    /** Inserts a step at the index (at the end when the index is past it). */
    public void insertRow(int index, GroupRow row) {
        rows.add(Math.max(0, Math.min(index, rows.size())), row);
    }

    public void removeRow(int index) {
        if (index >= 0 && index < rows.size()) {
            rows.remove(index);
        }
    }

    /** The description of the step at the index. */
    public String getLabel(int index) {
        GroupRow row = getRow(index);
        return row == null ? "" : row.getDescription();
    }

    // --- map -----------------------------------------------------------------------------------

    /** The chain as a booking (always the same one), with a link at each active, complete step. */
    public Booking getTree() {
        booking.getNodes().clear();
        Transform base = SceneObject.transformOf(placement);
        booking.getPositionMatrix().set(base);
        for (GroupRow row : rows) {
            if (row.isActive() && row.isComplete()) {
                LinkHelper link = new LinkHelper(booking);
                Transform step = new Transform(base);
                step.mul(row.getMatrix());
                link.write(0L, row.getDescription(), null, item, null, step, null);
                booking.getNodes().add(link);
            }
        }
        return booking;
    }

    /** The chain's booking (the same as {@link #getTree()}, without bringing it up to date). */
    public Booking getBooking() {
        return booking;
    }

    /**
     * Draws the chain over a view: the positions of the active steps joined in order, the
     * selected step larger.
     */
    public void paint(Graphics2D g, Viewport viewport, AudioSource source, int selectedRow) {
        Transform base = SceneObject.transformOf(placement);
        Point last = null;
        g.setStroke(new BasicStroke(2f));
        for (int i = 0; i < rows.size(); i++) {
            GroupRow row = rows.get(i);
            if (!row.isActive() || !row.isComplete()) {
                continue;
            }
            Transform step = new Transform(base);
            step.mul(row.getMatrix());
            Matrix position = new Matrix(step);
            Point point = viewport.project(position.m03, position.m13, position.m23);
            if (point == null) {
                continue;
            }
            g.setColor(Color.ORANGE);
            if (last != null) {
                g.drawLine(last.x, last.y, point.x, point.y);
            }
            int size = i == selectedRow ? 10 : 6;
            g.setColor(i == selectedRow ? Color.RED : Color.YELLOW);
            g.fillOval(point.x - size / 2, point.y - size / 2, size, size);
            last = point;
        }
    }
}
