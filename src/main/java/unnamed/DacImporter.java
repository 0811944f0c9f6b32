package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads a DAC file into an element group: an archive of element records (as
 * {@link ArchiveWriter#exportArchive} writes them, one text entry each) or a single text file of
 * them. A record is a block of {@code name = value} lines; blocks are separated by blank lines.
 * What was read, and what failed, is written to the import's log.
 */
public class DacImporter {

    private final AppEnvironment app;
    private final ExportSink log;

    /**
     * @param app the application context (a relative path is taken below the project's folder)
     * @param log the log of the import
     */
    public DacImporter(AppEnvironment app, ExportSink log) {
        this.app = app;
        this.log = log == null ? new ExportSink() : log;
    }

    /**
     * Reads the file.
     *
     * @param path the file
     * @param group the group the elements are added to
     * @param progress told of the progress (entries read of all), or null
     * @return whether elements were read and nothing failed
     */
    public boolean load(String path, ElementGroup group, ProgressListener progress) {
        Path file = resolve(path);
        if (!Files.isRegularFile(file)) {
            log.add(file.toString(), "file not found");
            return false;
        }
        int before = group.size();
        boolean ok;
        try {
            ok = isZip(file) ? readArchive(file, group, progress) : readText(file.getFileName().toString(),
                    new String(Files.readAllBytes(file), StandardCharsets.UTF_8), group);
        }
        catch (IOException | RuntimeException e) {
            Log.logger.error(Log.stackTrace(e));
            log.add(file.toString(), String.valueOf(e.getMessage()));
            ok = false;
        }
        int read = group.size() - before;
        log.add(file.getFileName().toString(), read + " elements read");
        return ok && read > 0;
    }

    private Path resolve(String path) {
        Path file = Paths.get(path);
        if (!file.isAbsolute() && app != null && app.getContext() != null && app.getContext().getDirectory() != null) {
            file = app.getContext().getDirectory().resolve(file);
        }
        return file;
    }

    private static boolean isZip(Path file) throws IOException {
        try (InputStream in = Files.newInputStream(file)) {
            return in.read() == 'P' && in.read() == 'K';
        }
    }

    private boolean readArchive(Path file, ElementGroup group, ProgressListener progress) throws IOException {
        boolean ok = true;
        try (ZipFile zip = new ZipFile(file.toFile(), StandardCharsets.UTF_8)) {
            List<ZipEntry> entries = new ArrayList<>();
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();) {
                ZipEntry entry = e.nextElement();
                if (!entry.isDirectory()) {
                    entries.add(entry);
                }
            }
            for (int i = 0; i < entries.size(); i++) {
                ZipEntry entry = entries.get(i);
                try (InputStream in = zip.getInputStream(entry)) {
                    ok &= readText(entry.getName(), new String(in.readAllBytes(), StandardCharsets.UTF_8), group);
                }
                if (progress != null) {
                    progress.update((i + 1) / (float) entries.size(), entry.getName());
                }
            }
        }
        return ok;
    }

    private boolean readText(String source, String text, ElementGroup group) {
        List<ActionLogger> records = ConfigParser.parseList(text);
        for (ActionLogger record : records) {
            group.add(record);
        }
        if (records.isEmpty()) {
            log.add(source, "no elements");
            return false;
        }
        log.add(source, records.size() + " elements");
        return true;
    }
}
