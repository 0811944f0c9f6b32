package unnamed;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.jogamp.vecmath.Point2d;

/**
 * Lets the user pick the centre of the panorama shown in the scan import dialog: a click sets
 * the overlay's centre and the scan's heading (the picked column's angle around the panorama).
 */
public class ImageMouseHandler extends MouseAdapter {

    private final ScanImportDialog dialog;
    private final int imageWidth;
    private final int imageHeight;

    public ImageMouseHandler(ScanImportDialog dialog, BufferedImage image) {
        this.dialog = dialog;
        this.imageWidth = image.getWidth();
        this.imageHeight = image.getHeight();
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        Component panel = e.getComponent();
        if (panel.getWidth() <= 0 || panel.getHeight() <= 0) {
            return;
        }
        double x = Math.max(0, Math.min(imageWidth - 1, e.getX() * (double) imageWidth / panel.getWidth()));
        double y = Math.max(0, Math.min(imageHeight - 1, e.getY() * (double) imageHeight / panel.getHeight()));
        if (dialog.overlay != null) {
            dialog.overlay.setCenter(new Point2d(x, y));
        }
        dialog.rotation = AngleUtils.normalizeAngle(2 * Math.PI * x / imageWidth);
        panel.repaint();
        dialog.validateInputs();
    }
}
