package unnamed;

import java.awt.BorderLayout;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.swing.JLabel;
import javax.swing.JPanel;

import geometry.Point3d;
import geometry.Vector3;

/**
 * A view of one node of the scene, a photo: a bar naming the project and the node, over a
 * canvas ({@link SceneCanvas}) with the plan of the scene around the photo's camera and a small
 * picture of the photo. In {@link SceneMode#AUTOMATIC} mode the plan is centred on the node's
 * camera whenever another node is shown. A read-only view ignores what the user does on it; an
 * inactive one is greyed.
 */
public class SceneNode extends JPanel implements SceneElement {

    private static final long serialVersionUID = 1L;

    private final SceneMode mode;
    private final SceneCanvas canvas = new SceneCanvas();
    private final JPanel labelBar = new JPanel(new BorderLayout());
    private final JLabel projectLabel = new JLabel();
    private final JLabel nodeLabel = new JLabel();
    private transient Photo photo;
    private transient DocumentView project;
    private boolean active = true;
    private boolean readOnly;

    /**
     * @param scene the scene the view belongs to (the scene registers its views, see {@link App2#addView})
     * @param mode  how the view frames its node
     * @param name  the view's name
     */
    public SceneNode(Environment2 scene, SceneMode mode, String name) {
        super(new BorderLayout());
        this.mode = mode;
        setName(name);
        labelBar.add(projectLabel, BorderLayout.WEST);
        labelBar.add(nodeLabel, BorderLayout.EAST);
        labelBar.setVisible(false);
        add(labelBar, BorderLayout.NORTH);
        add(canvas, BorderLayout.CENTER);
    }

    /** The photo shown. */
    public Photo getPhoto() {
        return photo;
    }

    public void setPhoto(Photo photo) {
        this.photo = photo;
        if (mode == SceneMode.AUTOMATIC) {
            canvas.setNode(photo, null);
            canvas.reset();
        }
        refreshDisplay();
    }

    /** The node shown: its photo (the same as {@link #getPhoto()}). */
    public Photo getNode() {
        return getPhoto();
    }

    public void setNode(Photo node) {
        setPhoto(node);
    }

    /**
     * Shows a node; when a camera position is given, the plan is centred on it (looking in the
     * given direction, if any).
     */
    public void showNode(Photo node, Point3d location, Vector3 orientation) {
        setPhoto(node);
        if (location != null) {
            focusOn(location, orientation, getScale());
        }
    }

    /** How the photo is shown, or null if there is no photo. */
    public DisplaySettings getDisplayOptions() {
        return photo == null ? null : photo.getDisplaySettings();
    }

    /** Reads the photo's picture again and draws the view. */
    @Override
    public void refreshDisplay() {
        BufferedImage image = null;
        if (photo != null && photo.hasImage()) {
            try {
                image = ImageSizer.loadImage(photo.getFolder().resolve(photo.getImageInfo().getFileName()).toString());
            } catch (IOException e) {
                Log.logger.warn("Cannot read the image of " + photo + ": " + e.getMessage());
            }
        }
        canvas.setNode(photo, image);
        repaint();
    }

    /** The canvas the view draws on. */
    public SceneCanvas getCanvas() {
        return canvas;
    }

    /** The display of the view: its canvas, with its zoom. */
    public SceneCanvas getDisplay() {
        return canvas;
    }

    /** The zoom of the view. */
    public double getScale() {
        return canvas.getZoom();
    }

    /**
     * Centres the plan on a camera position, looking in the given direction, at a zoom.
     *
     * @return whether the view changed
     */
    public boolean focusOn(Point3d location, Vector3 orientation, double scale) {
        return canvas.focus(location, orientation, (float) scale);
    }

    /** Back to the start: centred on the node's camera, zoom 1. */
    public void resetView() {
        canvas.reset();
    }

    /** Draws the view again. */
    public void repaintView() {
        canvas.repaint();
        repaint();
    }

    /**
     * Marks a camera on the plan.
     *
     * @param camera   the camera's position
     * @param settings the installation the view belongs to (all cameras are marked alike)
     * @param x        where, across the canvas, in pixels
     * @param y        where, down the canvas, in pixels
     */
    public void draw(Point3d camera, AppSettings settings, float x, float y) {
        if (camera != null) {
            canvas.mark(x, y);
        }
    }

    /** The document view the node is shown for, or null. */
    public DocumentView getProject() {
        return project;
    }

    public void setProject(DocumentView project) {
        this.project = project;
    }

    public void setProjectLabel(String text) {
        projectLabel.setText(text);
    }

    public void setNodeLabel(String text) {
        nodeLabel.setText(text);
    }

    /** Shows or hides the bar with the project's and the node's names. */
    public void setLabelsVisible(boolean visible) {
        labelBar.setVisible(visible);
        revalidate();
    }

    /** Whether the view takes part (an inactive view is greyed). */
    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
        canvas.setEnabled(active);
        canvas.setBackground(active ? java.awt.Color.WHITE : java.awt.Color.LIGHT_GRAY);
    }

    /** Whether the view ignores what the user does on it. */
    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
        canvas.setMode(readOnly ? CanvasMode.MOVE : CanvasMode.DEFAULT);
    }
}
