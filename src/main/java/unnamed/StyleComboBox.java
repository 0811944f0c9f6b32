package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;

/** A list of style names to choose from. */
public class StyleComboBox extends JComboBox<String> {

    private static final long serialVersionUID = 1L;

    /**
     * Fills the list with style names: the lines of the file or class-path resource named by
     * {@code source} if there is one, else the names in {@code source} separated by commas or
     * semicolons.
     */
    public void loadItems(String source) {
        removeAllItems();
        for (String name : readNames(source)) {
            addItem(name);
        }
    }

    /** The chosen style name, or null. */
    public Object getSelectedValue() {
        return getSelectedItem();
    }

    private static List<String> readNames(String source) {
        List<String> names = new ArrayList<>();
        if (source == null || source.isEmpty()) {
            return names;
        }
        try {
            InputStream in = null;
            Path file = Paths.get(source);
            if (Files.isRegularFile(file)) {
                in = Files.newInputStream(file);
            } else {
                in = StyleComboBox.class.getClassLoader().getResourceAsStream(source);
            }
            if (in != null) {
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        if (!line.trim().isEmpty() && !line.trim().startsWith("#")) {
                            names.add(line.trim());
                        }
                    }
                }
                return names;
            }
        } catch (IOException | RuntimeException e) {
            Log.logger.debug("Style list " + source + " not read: " + e.getMessage());
            names.clear();
            if (e instanceof IOException) {
                return names;
            }
        }
        for (String name : source.split("[,;]")) {
            if (!name.trim().isEmpty()) {
                names.add(name.trim());
            }
        }
        return names;
    }
}
