package unnamed;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.function.BiConsumer;

/**
 * Reads the program's plain-text settings: key=value files, colours, numbers and
 * yes/no values written as text.
 */
public final class ColorParser {

    private ColorParser() {
    }

    // --- files -------------------------------------------------------------

    /**
     * Reads a key=value file (java.util.Properties format) into a map that keeps the
     * order of the keys as the file lists them.
     *
     * @param path the file
     * @return the entries of the file
     * @throws FileNotFoundException if the file does not exist or cannot be read
     */
    public static Map<String, String> loadMap(String path) throws FileNotFoundException {
        File file = new File(path);
        if (!file.isFile()) {
            throw new FileNotFoundException(path);
        }
        Map<String, String> map = new LinkedHashMap<>();
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            Properties ordered = forwarding(map::put);
            ordered.load(reader);
        } catch (FileNotFoundException e) {
            throw e;
        } catch (IOException e) {
            FileNotFoundException notRead = new FileNotFoundException(path + ": " + e.getMessage());
            notRead.initCause(e);
            throw notRead;
        }
        return map;
    }

    /** Properties that also hand each entry put into them, as text, to the sink, in the order of the file. */
    private static Properties forwarding(BiConsumer<String, String> sink) {
        return new Properties() {
            private static final long serialVersionUID = 1L;

            @Override
            public synchronized Object put(Object key, Object value) {
                sink.accept(String.valueOf(key), String.valueOf(value));
                return super.put(key, value);
            }
        };
    }

    /**
     * Reads a key=value settings file (java.util.Properties format, UTF-8) into the store: each
     * entry is put as text, over what the store already holds under the key.
     *
     * @param file the file
     * @param store the store the entries go into
     * @return the text of the file, or null if it cannot be read
     */
    public static String loadFile(File file, Placement store) {
        try (java.io.InputStream in = new FileInputStream(file)) {
            return loadStream(in, store, file.getPath());
        } catch (IOException e) {
            Log.logger.warn("Cannot read " + file + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * Reads key=value settings (java.util.Properties format, UTF-8) from the stream into the
     * store, as {@link #loadFile} does; the stream stays open.
     *
     * @param in the stream
     * @param store the store the entries go into
     * @param source what the stream is, for the log
     * @return the text read, or null if the stream cannot be read
     */
    public static String loadStream(java.io.InputStream in, Placement store, String source) {
        try {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            Properties ordered = forwarding(store::put);
            ordered.load(new java.io.StringReader(text));
            return text;
        } catch (IOException | RuntimeException e) {
            Log.logger.warn("Cannot read the settings of " + source + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * Writes a key=value file (java.util.Properties format, UTF-8) with the entries of the map,
     * in the map's order; {@link #loadMap} reads it back.
     *
     * @param path the file (its folder is made if needed)
     * @param entries the entries
     * @return true once the file is written
     * @throws IOException if the file cannot be written
     */
    public static boolean write(java.nio.file.Path path, Map<String, String> entries) throws IOException {
        java.nio.file.Path folder = path.toAbsolutePath().getParent();
        if (folder != null) {
            java.nio.file.Files.createDirectories(folder);
        }
        try (java.io.Writer writer = java.nio.file.Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
            for (Map.Entry<String, String> entry : entries.entrySet()) {
                Properties single = new Properties();
                single.setProperty(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                java.io.StringWriter line = new java.io.StringWriter();
                single.store(line, null);
                for (String text : line.toString().split("\\R")) {
                    if (!text.startsWith("#") && !text.isEmpty()) {
                        writer.write(text);
                        writer.write(System.lineSeparator());
                    }
                }
            }
        }
        return true;
    }

    // --- colours -----------------------------------------------------------

    /**
     * Parses a colour written as {@code #RRGGBB}, {@code #AARRGGBB} (also with a
     * {@code 0x} prefix) or as three or four numbers {@code r g b [a]} separated by
     * commas or spaces.
     *
     * @return the colour, or {@link Colors#defaultColor} if the text is no colour
     */
    public static Color parseColor(String text) {
        if (text == null) {
            return Colors.defaultColor;
        }
        String s = text.trim();
        try {
            if (s.startsWith("#") || s.startsWith("0x") || s.startsWith("0X")) {
                String hex = s.substring(s.startsWith("#") ? 1 : 2);
                long value = Long.parseLong(hex, 16);
                if (hex.length() > 6) {
                    return new Color((int) value, true);
                }
                return new Color((int) value);
            }
            String[] parts = s.split("[,;\\s]+");
            if (parts.length == 3 || parts.length == 4) {
                int r = Integer.parseInt(parts[0]);
                int g = Integer.parseInt(parts[1]);
                int b = Integer.parseInt(parts[2]);
                int a = parts.length == 4 ? Integer.parseInt(parts[3]) : 255;
                return new Color(r, g, b, a);
            }
        } catch (IllegalArgumentException e) {
            Log.logger.warn("Not a colour: " + text);
            return Colors.defaultColor;
        }
        Log.logger.warn("Not a colour: " + text);
        return Colors.defaultColor;
    }

    // --- numbers and yes/no ------------------------------------------------

    /** True if {@code text} is a decimal number. */
    public static boolean isNumber(String text) {
        if (text == null || text.trim().isEmpty()) {
            return false;
        }
        try {
            Double.parseDouble(text.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * A number written as text; whole numbers give an Integer (or a Long when they
     * are too large), others a Double.
     *
     * @throws NumberFormatException if the text is no number
     */
    public static Number parseNumber(String text) {
        String s = text.trim();
        try {
            long value = Long.parseLong(s);
            if (value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE) {
                return Integer.valueOf((int) value);
            }
            return Long.valueOf(value);
        } catch (NumberFormatException e) {
            return Double.valueOf(s);
        }
    }

    /**
     * An integer written as text; a decimal is rounded.
     *
     * @throws NumberFormatException if the text is no number
     */
    public static Integer parseInteger(String text) {
        return Integer.valueOf((int) Math.round(Double.parseDouble(text.trim())));
    }

    /** An integer written as text, or {@code defaultValue} if the text is no number. */
    public static Integer parseInteger(String text, int defaultValue) {
        if (!isNumber(text)) {
            return Integer.valueOf(defaultValue);
        }
        return parseInteger(text);
    }

    /**
     * A decimal number written as text.
     *
     * @throws NumberFormatException if the text is no number
     */
    public static Double parseDouble(String text) {
        return Double.valueOf(text.trim());
    }

    /**
     * A number written as text that must lie in [{@code min}, {@code max}].
     *
     * @throws NumberFormatException if the text is no number or lies outside the range
     */
    public static Double parseInRange(String text, double min, double max) {
        Double value = parseDouble(text);
        if (value.isNaN() || value < min || value > max) {
            throw new NumberFormatException(text + " is not in [" + min + ", " + max + "]");
        }
        return value;
    }

    /**
     * A yes/no value written as {@code true}/{@code false}, {@code yes}/{@code no},
     * {@code on}/{@code off} or {@code 1}/{@code 0}.
     *
     * @return the value, or null if the text is none of these
     */
    public static Boolean parseBoolean(String text) {
        if (text == null) {
            return null;
        }
        switch (text.trim().toLowerCase()) {
            case "true":
            case "yes":
            case "on":
            case "1":
                return Boolean.TRUE;
            case "false":
            case "no":
            case "off":
            case "0":
                return Boolean.FALSE;
            default:
                return null;
        }
    }
}
