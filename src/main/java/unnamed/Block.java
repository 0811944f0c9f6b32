package unnamed;

import java.awt.Color;
import java.nio.file.Path;

/**
 * What an item gives to an export of drawings (see {@link Item#buildAppearance}): whether it is
 * exported, where the export is written, the frame it is drawn in (in the scene and in the
 * project's coordinates), and how it is drawn (colours, precision, font size and which parts).
 */
public class Block {

    /** Whether the item is exported. */
    public boolean enabled;
    /** The folder the export is written to. */
    public Path outputPath;
    /** The name of the export's file. */
    public String fileName;
    /** The folder the export's sources (images) are taken from. */
    public Path sourcePath;
    /** Whether the drawing shows the item's frame. */
    public boolean includeFrame;
    /** Whether the drawing shows the item's image. */
    public boolean includeImage;
    /** Whether the drawing shows the item's notes. */
    public boolean includeNotes;
    /** Whether the drawing shows the item's labels. */
    public boolean includeLabels;
    /** Whether the drawing shows the item's dimensions. */
    public boolean includeDimensions;

    private Measurements frame;
    private Measurements projectFrame;
    private Color lineColor = Color.BLACK;
    private Color fillColor = Color.WHITE;
    private int precision = 3;
    private int fontSize = 10;

    /** The frame the item is drawn in, in the scene (a copy), or null. */
    public Measurements getFrame() {
        return frame == null ? null : new Measurements(frame);
    }

    public void setFrame(Measurements frame) {
        this.frame = frame == null ? null : new Measurements(frame);
    }

    /**
     * Sets the frame in the project's coordinates: the scene frame with its origin moved into the
     * coordinates of the project's configuration (see {@link AppConfig2#moveTo}).
     */
    public void setFrameInSystem(Measurements frame, AppConfig2 config) {
        if (frame == null) {
            this.projectFrame = null;
            return;
        }
        Measurements moved = new Measurements(frame);
        if (config != null) {
            geometry.Point3d origin = moved.getOrigin();
            config.moveTo(origin, true);
            moved.setOrigin(origin);
        }
        this.projectFrame = moved;
    }

    public void setLineColor(Color color) {
        this.lineColor = color;
    }

    public void setFillColor(Color color) {
        this.fillColor = color;
    }

    public void setPrecision(int precision) {
        this.precision = Math.max(0, precision);
    }

    public void setFontSize(int size) {
        this.fontSize = size;
    }
}
