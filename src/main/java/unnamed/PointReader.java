package unnamed;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

/**
 * Reads the points of a text point file, one point a line: {@code x y z}, optionally followed by
 * an intensity and/or a colour ({@code r g b}, 0-255). Fields are separated by blanks, commas or
 * semicolons. A first line holding a single number (the point count of a PTS file) and lines that
 * are not points are skipped. After {@link #next()} the point is in {@link #x}, {@link #y},
 * {@link #z}, {@link #intensity} and {@link #rgb}.
 */
public class PointReader implements Closeable {

    private static final String[] EXTENSIONS = {".pts", ".xyz", ".txt", ".asc", ".csv"};

    private final BufferedReader reader;

    public double x;
    public double y;
    public double z;
    /** Intensity of the point, 0 when the file has none. */
    public float intensity;
    /** Colour of the point as 0xAARRGGBB, opaque white when the file has none. */
    public int rgb;

    /**
     * @throws IOException if the file can not be opened or is not a text point file
     */
    public PointReader(File file) throws IOException {
        if (!canRead(file)) {
            throw new IOException("not a readable point file: " + file);
        }
        reader = Files.newBufferedReader(file.toPath(), StandardCharsets.ISO_8859_1);
    }

    /** Whether the file is a point file this reader takes (by its extension). */
    public static boolean canRead(File file) {
        String name = file.getName().toLowerCase(Locale.ROOT);
        for (String extension : EXTENSIONS) {
            if (name.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the next point.
     *
     * @return false at the end of the file
     */
    public boolean next() throws IOException {
        String line;
        while ((line = reader.readLine()) != null) {
            String[] parts = line.trim().split("[\\s,;]+");
            if (parts.length < 3) {
                continue;
            }
            try {
                x = Double.parseDouble(parts[0]);
                y = Double.parseDouble(parts[1]);
                z = Double.parseDouble(parts[2]);
                intensity = 0f;
                rgb = 0xFFFFFFFF;
                int colour = -1;
                if (parts.length == 4 || parts.length >= 7) {
                    intensity = Float.parseFloat(parts[3]);
                    colour = parts.length >= 7 ? 4 : -1;
                } else if (parts.length >= 6) {
                    colour = 3;
                }
                if (colour >= 0) {
                    rgb = 0xFF000000 | channel(parts[colour]) << 16 | channel(parts[colour + 1]) << 8
                            | channel(parts[colour + 2]);
                }
                return true;
            } catch (NumberFormatException notAPoint) {
                // a header or comment line
            }
        }
        return false;
    }

    private static int channel(String text) {
        return Math.max(0, Math.min(255, (int) Math.round(Double.parseDouble(text))));
    }

    @Override
    public void close() throws IOException {
        reader.close();
    }
}
