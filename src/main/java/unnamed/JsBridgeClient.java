package unnamed;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.SwingUtilities;

/**
 * The object the start page ({@link WebViewPane}) calls from its scripts: it opens links in the
 * desktop's browser, opens the program's cache folder, closes the page's window and writes the
 * page's messages to the log.
 */
public class JsBridgeClient {

    private final Path cacheDir;

    /**
     * @throws IOException if the cache folder is missing and can't be made
     */
    public JsBridgeClient() throws IOException {
        cacheDir = Files.createDirectories(Paths.get(CacheLocator.getInstance().getCachePath()));
    }

    /** Opens the program's cache folder with the desktop's file manager. */
    public void openCacheFolder() {
        Clipboard2.open(cacheDir.toFile());
    }

    /** Opens a web address in the desktop's browser. */
    public void openLink(String url) {
        if (url == null || url.isBlank()) {
            return;
        }
        try {
            URI uri = new URI(url.trim());
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                Desktop.getDesktop().browse(uri);
            } else {
                Log.logger.warn("No browser to open {}", url);
            }
        } catch (URISyntaxException | IOException e) {
            Log.logger.error(Log.stackTrace(e));
        }
    }

    /** Closes the window of the start page. */
    public void close() {
        SwingUtilities.invokeLater(WebViewPane::closeWindow);
    }

    /** Writes a message of the page to the log. */
    public void log(String message) {
        Log.logger.info("page: {}", message);
    }
}
