package unnamed;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An entry of a file of keys that the file-index window imports (see {@link CacheFile#applyEntry}):
 * a key and the flags its group is to get. A line of the file is an entry: the key, then the
 * names of the flags ({@link FlagKind}), separated by ';'; a key without flags gets
 * {@link FlagKind#ImportedFiles}.
 */
public class ImportEntry {

    private final String name;
    private final List<FlagKind> flags;

    public ImportEntry(String name, List<FlagKind> flags) {
        this.name = name;
        this.flags = Collections.unmodifiableList(new ArrayList<>(flags));
    }

    /** The key. */
    public String getName() {
        return name;
    }

    /** The flags the key's group is to get. */
    public List<FlagKind> getFlags() {
        return flags;
    }

    /**
     * The entries of a file, one a line (blank lines left aside); a line that names an unknown
     * flag gives a null entry. Empty when the file can not be read (the reason is logged).
     */
    public static List<ImportEntry> readAll(Path file) {
        final List<ImportEntry> entries = new ArrayList<>();
        final List<String> lines;
        try {
            lines = Files.readAllLines(file, StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.logger.error("Cannot read " + file + ": " + e.getMessage());
            return entries;
        }
        for (final String line : lines) {
            if (line.isBlank()) {
                continue;
            }
            entries.add(parse(line));
        }
        return entries;
    }

    private static ImportEntry parse(String line) {
        final String[] parts = line.split(";");
        final String key = parts[0].trim();
        if (key.isEmpty()) {
            return null;
        }
        final List<FlagKind> flags = new ArrayList<>();
        for (int i = 1; i < parts.length; i++) {
            final String flag = parts[i].trim();
            if (flag.isEmpty()) {
                continue;
            }
            try {
                flags.add(FlagKind.valueOf(flag));
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
        if (flags.isEmpty()) {
            flags.add(FlagKind.ImportedFiles);
        }
        return new ImportEntry(key, flags);
    }
}
