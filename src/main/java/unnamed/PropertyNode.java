package unnamed;

import java.awt.Color;
import java.awt.Font;

import textstyle.Anchor;

/**
 * How an item's label shows its properties in the views: the colours and fonts of the names
 * and of the icons, the rows it takes, where it is anchored, and which parts it shows.
 */
public class PropertyNode {

    private Color labelColor = Color.BLACK;
    private Font labelFont;
    private Color iconColor = Color.DARK_GRAY;
    private Font iconFont;
    private int rows = 1;

    /** How far the label is indented, in pixels. */
    public double indent;
    /** Whether the user may edit the values in the label. */
    public boolean editable = true;
    /** Whether the label shows all its rows (not only the first). */
    public boolean expanded;
    /** Where the label is held. */
    public Anchor anchor = Anchor.STANDARD;
    /** Whether the label is drawn highlighted. */
    public boolean highlighted;
    public boolean showIcons = true;
    public boolean showLabels = true;
    public boolean showValues = true;

    public void setLabelColor(Color color) {
        this.labelColor = color;
    }

    public void setLabelFont(Font font) {
        this.labelFont = font;
    }

    public void setIconColor(Color color) {
        this.iconColor = color;
    }

    public void setIconFont(Font font) {
        this.iconFont = font;
    }

    public int getRows() {
        return rows;
    }

    /** Sets the number of rows the label takes (at least one). */
    public void setRows(int rows) {
        this.rows = Math.max(1, rows);
    }
}
