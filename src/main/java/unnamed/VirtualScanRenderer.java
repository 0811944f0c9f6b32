package unnamed;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import geometry.Point3;
import geometry.Point3d;
import geometry.Transform;
import value.Resolution;

/**
 * Makes a virtual scan: an equirectangular panorama of the open project's scene seen from a
 * camera pose (the scene's up axis is z). Each item is drawn as the outline through its corners
 * and a marker with its name at its position, over a sky and ground split by the horizon.
 */
public final class VirtualScanRenderer {

    private static final Color SKY = new Color(170, 200, 230);
    private static final Color HORIZON = new Color(235, 235, 235);
    private static final Color GROUND = new Color(120, 110, 100);
    private static final Color OUTLINE = new Color(30, 60, 160);
    private static final Color MARKER = new Color(200, 40, 40);

    private VirtualScanRenderer() {
    }

    /**
     * @param pose       the camera's transform (camera to world)
     * @param resolution the size of the panorama
     */
    public static BufferedImage render(Transform pose, Resolution resolution) {
        int width = resolution.getWidth();
        int height = resolution.getHeight();
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        try {
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setPaint(new GradientPaint(0, 0, SKY, 0, height / 2f, HORIZON));
            g.fillRect(0, 0, width, height / 2);
            g.setPaint(new GradientPaint(0, height / 2f, HORIZON, 0, height, GROUND));
            g.fillRect(0, height / 2, width, height - height / 2);
            Transform toCamera = Angles.invert(pose);
            Context project = Session.getInstance().getProject();
            if (project != null) {
                for (Document2 document : Bone.collectNodes(project.getLayerFactory().getDefaultLayer())) {
                    drawDocument(g, document, toCamera, width, height);
                }
            }
        }
        finally {
            g.dispose();
        }
        return image;
    }

    private static void drawDocument(Graphics2D g, Document2 document, Transform toCamera, int width, int height) {
        if (document instanceof Item item) {
            List<Point2D> outline = new ArrayList<>();
            for (Point3 corner : item.getCorners()) {
                outline.add(project(new Point3d(corner), toCamera, width, height));
            }
            g.setColor(OUTLINE);
            for (int i = 0; i < outline.size(); i++) {
                Point2D a = outline.get(i);
                Point2D b = outline.get((i + 1) % outline.size());
                if (Math.abs(a.getX() - b.getX()) < width / 2.0) {
                    g.drawLine((int) a.getX(), (int) a.getY(), (int) b.getX(), (int) b.getY());
                }
            }
        }
        Transform transform = document.getTransform();
        Point2D at = project(new Point3d(transform.m03, transform.m13, transform.m23), toCamera, width, height);
        g.setColor(MARKER);
        g.fillOval((int) at.getX() - 3, (int) at.getY() - 3, 7, 7);
        g.drawString(document.getName(), (int) at.getX() + 5, (int) at.getY() - 5);
    }

    /** Where a world point appears in the panorama: its direction from the camera, as pixel column and row. */
    static Point2D project(Point3d world, Transform toCamera, int width, int height) {
        Point3d p = new Point3d(world);
        toCamera.transform(p);
        double azimuth = Math.atan2(p.y, p.x);
        double elevation = Math.atan2(p.z, Math.hypot(p.x, p.y));
        double u = (Math.PI - azimuth) / (2 * Math.PI) * width;
        double v = (Math.PI / 2 - elevation) / Math.PI * height;
        return new Point2D.Double(u, v);
    }
}
