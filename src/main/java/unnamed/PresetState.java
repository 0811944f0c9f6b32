package unnamed;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.function.Supplier;

/**
 * The 3D effect values the user chose last: the two effect colours and the values of the
 * primary (size, opacity, on/off) and secondary (count, spacing, length) effects. Changes of a
 * group are kept until it is committed; then they are written to the user's settings folder.
 */
public class PresetState {

    /** The name of the file, in the user's settings folder. */
    public static final String FILE_NAME = "presets.properties";

    private final Properties values = new Properties();
    private final Path file;
    private final Changes primary = new Changes();
    private final Changes secondary = new Changes();

    /** The state with the default values, not tied to a file. */
    public PresetState() {
        this(null);
    }

    /** The state kept in the given file (read now if it exists). */
    public PresetState(Path file) {
        this.file = file;
        if (file != null && Files.isRegularFile(file)) {
            try (InputStream in = Files.newInputStream(file)) {
                values.load(in);
            } catch (IOException e) {
                Log.logger.warn("Cannot read " + file + ": " + e.getMessage());
            }
        }
    }

    public Color getPrimaryColor() {
        return color("primaryColor", () -> EffectSettingsPanel.PRIMARY_COLOR);
    }

    public Color getSecondaryColor() {
        return color("secondaryColor", () -> EffectSettingsPanel.SECONDARY_COLOR);
    }

    /** Keeps both colours and saves them at once. */
    public void setColors(Color primaryColor, Color secondaryColor) {
        values.setProperty("primaryColor", Integer.toHexString(primaryColor.getRGB()));
        values.setProperty("secondaryColor", Integer.toHexString(secondaryColor.getRGB()));
        save();
    }

    /** Takes the values of a primary preset (not saved before {@link Changes#commit()}). */
    public void setPrimaryPreset(PrimaryPreset preset) {
        setSize(preset.getSize());
        setOpacity(preset.getOpacity());
        setToggle(preset.isToggleEnabled());
    }

    /** Takes the values of a secondary preset (not saved before {@link Changes#commit()}). */
    public void setSecondaryPreset(SecondaryPreset preset) {
        setCount(preset.getCount());
        setSpacing(preset.getSpacing());
        setLength(preset.getLength());
    }

    public void setSize(int size) {
        primary.put("size", size);
    }

    public void setOpacity(int opacity) {
        primary.put("opacity", opacity);
    }

    public void setToggle(boolean toggle) {
        primary.put("toggle", toggle);
    }

    public void setCount(int count) {
        secondary.put("count", count);
    }

    public void setSpacing(int spacing) {
        secondary.put("spacing", spacing);
    }

    public void setLength(int length) {
        secondary.put("length", length);
    }

    public int getSize() {
        return number("size", EffectSettingsPanel.DEFAULT_SIZE);
    }

    public int getOpacity() {
        return number("opacity", 100);
    }

    public boolean isToggleEnabled() {
        return Boolean.parseBoolean(values.getProperty("toggle", "false"));
    }

    public int getCount() {
        return number("count", EffectSettingsPanel.DEFAULT_COUNT);
    }

    public int getSpacing() {
        return number("spacing", EffectSettingsPanel.DEFAULT_SPACING);
    }

    public int getLength() {
        return number("length", EffectSettingsPanel.DEFAULT_LENGTH);
    }

    /** The pending changes of the primary effect. */
    public Changes primaryChanges() {
        return primary;
    }

    /** The pending changes of the secondary effect. */
    public Changes secondaryChanges() {
        return secondary;
    }

    private int number(String key, int defaultValue) {
        return ColorParser.parseInteger(values.getProperty(key), defaultValue).intValue();
    }

    /** The saved colour; the default is only looked up when none is saved. */
    private Color color(String key, Supplier<Color> defaultColor) {
        String text = values.getProperty(key);
        if (text == null) {
            return defaultColor.get();
        }
        try {
            return new Color((int) Long.parseLong(text, 16), true);
        } catch (NumberFormatException e) {
            return defaultColor.get();
        }
    }

    private synchronized void save() {
        if (file == null) {
            return;
        }
        try (OutputStream out = Files.newOutputStream(file)) {
            values.store(out, null);
        } catch (IOException e) {
            Log.logger.warn("Cannot write " + file + ": " + e.getMessage());
        }
    }

    /** Values of one effect that were changed but not saved yet. */
    public final class Changes {

        private final Properties pending = new Properties();

        private void put(String key, Object value) {
            pending.setProperty(key, String.valueOf(value));
        }

        /** Takes the changed values over and saves them. */
        public void commit() {
            if (pending.isEmpty()) {
                return;
            }
            values.putAll(pending);
            pending.clear();
            save();
        }
    }
}
