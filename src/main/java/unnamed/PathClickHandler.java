package unnamed;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The name of the cache file in the page-information window ({@link PageInfoWindow}): a click
 * opens the file (else the folder that holds it) with the system's program for it; the window
 * tells when that is not possible. The mouse over the name shows a hand.
 */
public class PathClickHandler extends MouseAdapter {

    private final PageInfoWindow window;
    private final CacheFile cacheFile;

    public PathClickHandler(PageInfoWindow window, CacheFile cacheFile) {
        this.window = window;
        this.cacheFile = cacheFile;
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        final Path path = cacheFile.getPath();
        final Path target = Files.isRegularFile(path) ? path : path.getParent();
        if (target == null || !Files.exists(target) || !Desktop.isDesktopSupported()
                || !Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
            window.showMessage(Messages.format("Cannot open {0}", String.valueOf(path)));
            return;
        }
        try {
            Desktop.getDesktop().open(target.toFile());
        } catch (IOException | RuntimeException e) {
            Log.logger.warn("Cannot open " + target + ": " + e.getMessage());
            window.showMessage(Messages.format("Cannot open {0}", String.valueOf(target)));
        }
    }

    @Override
    public void mouseEntered(MouseEvent event) {
        event.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    @Override
    public void mouseExited(MouseEvent event) {
        event.getComponent().setCursor(Cursor.getDefaultCursor());
    }
}
