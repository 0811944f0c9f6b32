package unnamed;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.swing.JPanel;

/** A view of one photo of a scene: it draws the photo's image, scaled to fit. */
public class SceneNode extends JPanel {

    private static final long serialVersionUID = 1L;

    private transient Photo photo;
    private transient BufferedImage image;

    public SceneNode(Photo photo) {
        this.photo = photo;
        refreshDisplay();
    }

    /** The photo shown. */
    public Photo getPhoto() {
        return photo;
    }

    public void setPhoto(Photo photo) {
        this.photo = photo;
        refreshDisplay();
    }

    /** How the photo is shown, or null if there is no photo. */
    public DisplaySettings getDisplayOptions() {
        return photo == null ? null : photo.getDisplaySettings();
    }

    /** Reads the photo's image again and draws it. */
    public void refreshDisplay() {
        image = null;
        if (photo != null && photo.hasImage()) {
            try {
                image = ImageSizer.loadImage(photo.getFolder().resolve(photo.getImageInfo().getFileName()).toString());
            } catch (IOException e) {
                Log.logger.warn("Cannot read the image of " + photo + ": " + e.getMessage());
            }
        }
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (image == null) {
            return;
        }
        double scale = Math.min(getWidth() / (double) image.getWidth(), getHeight() / (double) image.getHeight());
        int w = (int) (image.getWidth() * scale);
        int h = (int) (image.getHeight() * scale);
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g2.drawImage(image, (getWidth() - w) / 2, (getHeight() - h) / 2, w, h, null);
        g2.dispose();
    }
}
