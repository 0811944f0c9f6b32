package unnamed;

import java.awt.Font;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Base64;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * Column settings of the program's tables, coded in the column keys. A key may carry flags
 * after a colon: {@code name:f} is a column the filter bar searches, {@code name:r} one shown by
 * the table's cell renderer (colours, marks, icons), {@code name:e} one that can be edited; they
 * may be combined ({@code name:fr}).
 */
public final class Codec {

    private static final char SEPARATOR = ':';

    private Codec() {
    }

    /** The column's key without its flags. */
    public static String keyOf(String column) {
        int at = column.indexOf(SEPARATOR);
        return at < 0 ? column : column.substring(0, at);
    }

    private static boolean hasFlag(String column, char flag) {
        int at = column.indexOf(SEPARATOR);
        return at >= 0 && column.indexOf(flag, at + 1) >= 0;
    }

    /**
     * Which columns the filter bar searches: key (without flags) to {@link Boolean}. A table
     * whose keys carry no filter flag at all has every column searched.
     */
    public static Placement buildFilters(String[] columns) {
        Placement filters = new Placement();
        boolean anyFlag = false;
        for (String column : columns) {
            anyFlag |= hasFlag(column, 'f');
        }
        for (String column : columns) {
            filters.put(keyOf(column), anyFlag ? hasFlag(column, 'f') : Boolean.TRUE);
        }
        return filters;
    }

    /**
     * How the columns are shown: key (without flags) to {@link #MODE_RENDERER} for the columns
     * the table's cell renderer draws, {@link #MODE_TEXT} for the others.
     */
    public static Placement buildModes(String[] columns) {
        Placement modes = new Placement();
        for (String column : columns) {
            modes.put(keyOf(column), hasFlag(column, 'r') ? MODE_RENDERER : MODE_TEXT);
        }
        return modes;
    }

    /** The index of each column, by key (without flags). */
    public static Placement getKeyCodes(String[] columns) {
        Placement codes = new Placement();
        for (int i = 0; i < columns.length; i++) {
            codes.put(keyOf(columns[i]), i);
        }
        return codes;
    }

    /** Which columns can be edited (flag {@code e}, e.g. {@code name:e}): key (without flags) to {@link Boolean}. */
    public static Placement getEditableColumns(String[] columns) {
        Placement editable = new Placement();
        for (String column : columns) {
            editable.put(keyOf(column), hasFlag(column, 'e'));
        }
        return editable;
    }

    /** {@link #buildModes}: the column is shown as text. */
    public static final String MODE_TEXT = "text";
    /** {@link #buildModes}: the column is drawn by the table's cell renderer. */
    public static final String MODE_RENDERER = "renderer";

    /** The icon coded as Base64 image data, or null if the text is no image. */
    public static ImageIcon decodeIcon(String base64) {
        try {
            byte[] data = Base64.getDecoder().decode(base64.trim());
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
            return image == null ? null : new ImageIcon(image);
        } catch (IllegalArgumentException | IOException e) {
            Log.logger.warn("Not an icon: {}", e.getMessage());
            return null;
        }
    }

    /** The font coded as {@code name-style-size} (see {@link Font#decode(String)}). */
    public static Font decodeFont(String code) {
        return Font.decode(code);
    }
}
