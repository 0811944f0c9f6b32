package unnamed;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import geometry.AngleRange;
import geometry.Point3d;

/**
 * Samples an item's image for the points where it shows the item. The image lies in the xy
 * plane of a frame, centred on the frame's origin, at a scale of metres per pixel; a pixel
 * shows the item where it is opaque and at least as bright as a threshold. Each such pixel in
 * the searched area gives the world point of its centre.
 */
public final class ImageSampler {

    private ImageSampler() {
    }

    /**
     * The points of the pixels in a rectangle, or in the ring between it and an inner rectangle.
     *
     * @param metresPerPixel the image's scale
     * @param frame the frame the image lies in
     * @param threshold the least brightness (0 to 1) of a pixel that shows the item
     * @param center the centre of the rectangle in the frame's xy plane, or null for the origin
     * @param size the rectangle's width (x) and height (y), in metres
     * @param innerSize the size of a rectangle left out in its middle, or null for none
     */
    public static List<Point3d> sampleRectangle(BufferedImage image, double metresPerPixel, Measurements frame,
            double threshold, AngleRange center, AngleRange size, AngleRange innerSize) {
        double cx = center != null ? center.x : 0;
        double cy = center != null ? center.y : 0;
        double halfX = 0.5 * size.x;
        double halfY = 0.5 * size.y;
        double innerX = innerSize != null ? 0.5 * innerSize.x : -1;
        double innerY = innerSize != null ? 0.5 * innerSize.y : -1;
        return sample(image, metresPerPixel, frame, threshold, cx - halfX, cy - halfY, cx + halfX, cy + halfY,
                (x, y) -> Math.abs(x - cx) <= halfX && Math.abs(y - cy) <= halfY
                        && (Math.abs(x - cx) > innerX || Math.abs(y - cy) > innerY));
    }

    /**
     * The points of the pixels in a circle, or in the ring between it and an inner circle.
     *
     * @param center the centre of the circle in the frame's xy plane, or null for the origin
     * @param radius the circle's radius, in metres
     * @param innerRadius the radius of a circle left out in its middle (0 for none)
     */
    public static List<Point3d> sampleCircle(BufferedImage image, double metresPerPixel, Measurements frame,
            double threshold, AngleRange center, double radius, double innerRadius) {
        double cx = center != null ? center.x : 0;
        double cy = center != null ? center.y : 0;
        return sample(image, metresPerPixel, frame, threshold, cx - radius, cy - radius, cx + radius, cy + radius,
                (x, y) -> {
                    double r = Math.hypot(x - cx, y - cy);
                    return r <= radius && r >= innerRadius;
                });
    }

    private interface Area {
        boolean contains(double x, double y);
    }

    private static List<Point3d> sample(BufferedImage image, double metresPerPixel, Measurements frame,
            double threshold, double minX, double minY, double maxX, double maxY, Area area) {
        List<Point3d> points = new ArrayList<>();
        if (image == null || frame == null || metresPerPixel <= 0) {
            return points;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        int u0 = Math.max(0, (int) Math.floor(minX / metresPerPixel + 0.5 * width));
        int u1 = Math.min(width - 1, (int) Math.ceil(maxX / metresPerPixel + 0.5 * width));
        int v0 = Math.max(0, (int) Math.floor(0.5 * height - maxY / metresPerPixel));
        int v1 = Math.min(height - 1, (int) Math.ceil(0.5 * height - minY / metresPerPixel));
        for (int v = v0; v <= v1; v++) {
            for (int u = u0; u <= u1; u++) {
                double x = (u + 0.5 - 0.5 * width) * metresPerPixel;
                double y = (0.5 * height - v - 0.5) * metresPerPixel;
                if (!area.contains(x, y)) {
                    continue;
                }
                int argb = image.getRGB(u, v);
                if ((argb >>> 24) == 0) {
                    continue;
                }
                double brightness = (0.299 * ((argb >> 16) & 0xFF) + 0.587 * ((argb >> 8) & 0xFF)
                        + 0.114 * (argb & 0xFF)) / 255.0;
                if (brightness >= threshold) {
                    points.add(frame.toWorld(x, y, 0));
                }
            }
        }
        return points;
    }
}
