package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;

/**
 * Media sources the controller downloads and imports (see {@link MediaLoader#loadSources}): files
 * on this machine and addresses on the web.
 */
public final class Media {

    private Media() {
    }

    /** A source of media data that can be read. */
    public interface Source {

        /** Opens the source for reading; the caller closes the stream. */
        InputStream open() throws IOException;

        /** The source as the log shows it (its address). */
        String describe();
    }

    /**
     * The source a name stands for: an http, https or file address, or the path of a readable
     * file; null when the name is none of these.
     */
    public static Source of(String name) {
        if (name == null || name.isBlank()) {
            return null;
        }
        final String text = name.trim();
        final String lower = text.toLowerCase(Locale.ROOT);
        try {
            if (lower.startsWith("http://") || lower.startsWith("https://")) {
                return new WebSource(new URI(text));
            }
            if (lower.startsWith("file:")) {
                return fileSource(Paths.get(new URI(text)));
            }
        } catch (URISyntaxException | IllegalArgumentException e) {
            Log.warn("Not a source address: {}", text);
            return null;
        }
        try {
            return fileSource(Paths.get(text));
        } catch (java.nio.file.InvalidPathException e) {
            return null;
        }
    }

    private static Source fileSource(Path file) {
        return Files.isRegularFile(file) && Files.isReadable(file) ? new FileSource(file) : null;
    }

    /** A file on this machine. */
    private static final class FileSource implements Source {

        private final Path file;

        FileSource(Path file) {
            this.file = file;
        }

        @Override
        public InputStream open() throws IOException {
            return Files.newInputStream(file);
        }

        @Override
        public String describe() {
            return file.toAbsolutePath().toString();
        }
    }

    /** An address on the web, read over http(s). */
    private static final class WebSource implements Source {

        private static final int TIMEOUT_MILLIS = 30_000;

        private final URI address;

        WebSource(URI address) {
            this.address = address;
        }

        @Override
        public InputStream open() throws IOException {
            final java.net.URLConnection connection = address.toURL().openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            return connection.getInputStream();
        }

        @Override
        public String describe() {
            return address.toString();
        }
    }
}
