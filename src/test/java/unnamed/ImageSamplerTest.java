package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.List;

import org.junit.jupiter.api.Test;

import geometry.AngleRange;
import geometry.Point3d;

/** The fit of an item to its image samples only the pixels inside the searched area. */
class ImageSamplerTest {

    @Test
    void aRectangleGivesOnlyThePixelsInsideIt() {
        final BufferedImage image = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB);
        final Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 10, 10);
        g.dispose();
        // 1 m per pixel, a 4 m square in the middle: 4 by 4 pixels
        final List<Point3d> points = ImageSampler.sampleRectangle(image, 1.0, new Measurements(), 0.5, null,
                new AngleRange(4, 4), null);
        assertEquals(16, points.size());
        for (final Point3d point : points) {
            assertTrue(Math.abs(point.x) <= 2 && Math.abs(point.y) <= 2, point.toString());
        }
    }
}
