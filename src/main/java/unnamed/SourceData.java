package unnamed;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/** A source of data to import: where it comes from, the names it declares and how many it says it has. */
public class SourceData {

    private final Object source;
    private final List<String> names;
    private final int count;

    public SourceData(Object source, List<String> names, int count) {
        this.source = source;
        this.names = names;
        this.count = count;
    }

    public Object getSource() {
        return source;
    }

    public List<String> getNames() {
        return names;
    }

    /** The number of names the source declares. */
    public int getCount() {
        return count;
    }

    /**
     * Writes a group of documents to the file {@code dir/group} in their text form (see
     * {@link Document2#writeText}), so that they can be read back as a source.
     *
     * @return whether the file was written
     */
    public static boolean write(Path dir, String group, List<Document2> documents, ExportMode mode) {
        Path file = dir.resolve(group);
        try (BufferedWriter writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
            if (!documents.isEmpty()) {
                writer.write(TextFormat.INSTANCE.linePrefix() + String.join("\t", documents.get(0).getColumnHeaders()));
                writer.newLine();
            }
            for (Document2 document : documents) {
                document.writeText(writer);
            }
            return true;
        }
        catch (IOException e) {
            Log.logger.error(Log.stackTrace(e));
            return false;
        }
    }
}
