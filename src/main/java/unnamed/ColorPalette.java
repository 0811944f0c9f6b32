/*
 * Holds a palette of named colors plus a list of labels indexed by position, and resolves a color
 * from an index or a name, falling back to the shared static color when nothing matches. The
 * no-argument constructor gives one default entry whose name comes from the decoded key table. The
 * String constructor passes its argument to ColorParser.loadMap, turns numeric keys into label
 * positions and other keys into NamedColor entries, and derives the bucket and other counts from a
 * declared count. colorAt goes from index to label to entry; colorByLabel goes straight from name
 * to entry. Lookups with no match, and the static RGBA checks, all read fallbackColor, so
 * reassigning it affects every palette.
 */
package unnamed;

import annotations.NonNull;

import java.awt.Color;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ColorPalette {

    private static final String[] keys;

    // Decodes the string table used for keys and messages.
    static {
        // Each segment's chars are XORed with seed ^ mask, where the mask cycles through seven
        // values by position mod 7; the results are interned into a ten-slot array, which the
        // second pass (new seed and length) finishes filling before the loop stops.
        String[] decoded = new String[10];
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        int segmentLength = 7;
        int position = -1;
        int seed = 3;
        boolean lastBlob = false;
        while (true) {
            position++;
            char[] chars = blob.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 92;
                        break;
                    case 1:
                        mask = 120;
                        break;
                    case 2:
                        mask = 47;
                        break;
                    case 3:
                        mask = 92;
                        break;
                    case 4:
                        mask = 63;
                        break;
                    case 5:
                        mask = 42;
                        break;
                    default:
                        mask = 98;
                        break;
                }
                // Worked value for the first pass at index 0: seed 3 ^ mask 92 = 95, the value
                // XORed into that char.
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // After a segment, the char at the new position gives the next segment's length, and
            // the position++ at the loop top steps past that length char.
            if ((position += segmentLength) < blobLength) {
                segmentLength = blob.charAt(position);
                continue;
            }
            if (lastBlob) {
                break;
            }
            blob = "";
            blobLength = "".length();
            segmentLength = 12;
            position = -1;
            seed = 91;
            lastBlob = true;
        }
        keys = decoded;
    }

    /**
     * Public and mutable: every lookup miss and both static checks read it, so a change affects
     * all instances.
     */
    public static Color fallbackColor = Colors.defaultColor;

    /**
     * Static initializers run in textual order, so this line relies on the keys block above
     * already having filled the table.
     */
    private static NamedColor defaultEntry = new NamedColor(keys[0], ColorPalette.fallbackColor);

    /**
     * A single array shared by every palette built with the no-argument constructor.
     */
    private static NamedColor[] defaultEntries = {defaultEntry};

    private NamedColor[] entries;
    private int scale;
    @NonNull
    private final List<String> labels;
    private int bucketCount;
    private int otherCount;

    /**
     * scale keeps the int default 0 here, and the one label equals the default entry's name, so
     * colorAt for any index finds that entry and returns its color.
     */
    public ColorPalette() {
        this.bucketCount = 1;
        this.otherCount = 1;
        this.entries = ColorPalette.defaultEntries;
        this.labels = new ArrayList<>();
        this.labels.add(ColorPalette.defaultEntry.getName());
    }

    /**
     * On FileNotFoundException the error is logged and entries stays null with labels empty.
     */
    public ColorPalette(String argb_BG) {
        labels = new ArrayList<>();
        try {
            final Map<String, String> values = (Map)ColorParser.loadMap(argb_BG);
            // Integer.parseInt throws NumberFormatException if this entry is missing or not an
            // integer, and that exception is not caught here.
            final int declaredCount = Integer.parseInt(values.get((Object)ColorPalette.keys[4]));
            values.remove(ColorPalette.keys[5]);
            // Scale defaults to 1; the optional value is read as a float and cast, truncating
            // toward zero, so "2.7" gives 2.
            this.scale = 1;
            if (values.containsKey(ColorPalette.keys[7])) {
                this.scale = (int)Float.parseFloat(values.get((Object)ColorPalette.keys[3]));
                values.remove(ColorPalette.keys[3]);
            }
            // Example: 5 remaining map entries and a declared count of 2 give total 6, bucketCount
            // 4 and otherCount 2; otherCount always equals the declared count.
            final int total = values.size() + 1;
            this.bucketCount = total - declaredCount;
            this.otherCount = total - this.bucketCount;
            // A declared count above total, or below zero, makes one count negative; the
            // constructor then returns with entries still null.
            if (this.otherCount < 0 || this.bucketCount < 0) {
                Log.logger.error(ColorPalette.keys[9]);
                return;
            }
            // Only checked when assertions are enabled with -ea.
            assert this.bucketCount + this.otherCount == total;
            this.entries = new NamedColor[this.bucketCount];
            this.labels.clear();
            int index = 0;
            for (final Map.Entry<String, String> entry : values.entrySet()) {
                // Numeric keys are label positions: for key "3" on an empty list, nulls fill slots
                // 0 to 3 and then slot 3 takes the value, leaving gaps as null.
                if (NumberCheck.isNumeric(entry.getKey())) {
                    final int position = Integer.parseInt(entry.getKey());
                    if (position >= this.labels.size()) {
                        for (int fill = this.labels.size(); fill <= position; ++fill) {
                            this.labels.add(null);
                        }
                    }
                    this.labels.set(position, entry.getValue());
                    continue;
                }
                // index is incremented before it is used, so the first color entry lands in slot 1
                // % bucketCount, and later entries wrap around and overwrite earlier slots.
                ++index;
                final String name = entry.getKey().toString();
                final Color color = ColorParser.parseColor(entry.getValue().toString());
                this.entries[index % this.bucketCount] = new NamedColor(name, color);
            }
        }
        catch (FileNotFoundException ex) {
            // Logging is skipped when no logger has been set.
            if (Log.logger != null) {
                Log.logger.error(ex.toString());
            }
        }
    }

    public int getScale() {
        return this.scale;
    }

    /**
     * Null labels fall back to keys[8]; an index outside the list makes List.get throw
     * IndexOutOfBoundsException.
     */
    public String labelAt(final int idx) {
        return (this.labels != null && this.labels.get(idx) != null) ? this.labels.get(idx) : ColorPalette.keys[8];
    }

    /**
     * The index wraps modulo the label count (7 with 3 labels gives label 1), and a negative index
     * gives a negative remainder that List.get rejects; a null label is replaced by keys[1], and
     * entries are then scanned in order, comparing names in upper case.
     */
    public Color colorAt(final int idx) {
        if (this.labels.isEmpty()) {
            return ColorPalette.fallbackColor;
        }
        final int p = idx % this.labels.size();
        final String label = (this.labels.get(p) != null) ? this.labels.get(p).toUpperCase() : ColorPalette.keys[1];
        int i = 0;
        while (true) {
            while (i < this.entries.length) {
                if (label.equals(this.entries[i].getName().toUpperCase())) {
                    return this.entries[i].getColor();
                }
                ++i;
            }
            return ColorPalette.fallbackColor;
        }
    }

    /**
     * Returns null only when entries was never built; otherwise a case-insensitive match returns
     * its value, and a miss logs a message built around the requested name and returns
     * fallbackColor.
     */
    public Color colorByLabel(final String color) {
        if (this.entries == null) {
            return null;
        }
        for (int i = 0; i < this.entries.length; ++i) {
            if (this.entries[i].getName().toUpperCase().equals(color.toUpperCase())) {
                return this.entries[i].getValue();
            }
        }
        Log.logger.error(ColorPalette.keys[2] + color + ColorPalette.keys[6]);
        return ColorPalette.fallbackColor;
    }

    /**
     * All four components, alpha included, must equal fallbackColor's for a match.
     */
    public static boolean matchesRgba(final int red, final int green, final int blue, final int alpha) {
        return red == ColorPalette.fallbackColor.getRed() && green == ColorPalette.fallbackColor.getGreen() && blue == ColorPalette.fallbackColor.getBlue() && alpha == ColorPalette.fallbackColor.getAlpha();
    }

    /**
     * A null color counts as the fallback.
     */
    public static boolean isFallbackColor(final Color color) {
        return color == null || matchesRgba(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha());
    }

    /**
     * The number of entry slots, total minus the declared count.
     */
    public int getBucketCount() {
        return this.bucketCount;
    }

    /**
     * Equals the declared count read in the String constructor.
     */
    public int getOtherCount() {
        return this.otherCount;
    }
}
