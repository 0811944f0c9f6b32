package unnamed;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.nio.file.Path;

/** Puts texts on the system clipboard. */
public final class ClipboardHelper {

    private ClipboardHelper() {
    }

    /** Puts the path (as text) on the clipboard; nothing happens for no path. */
    public static boolean copyPath(Path path) {
        return path != null && copyText(path.toString());
    }

    /** Puts the text on the clipboard; returns whether it could. */
    public static boolean copyText(String text) {
        if (text == null || GraphicsEnvironment.isHeadless()) {
            return false;
        }
        try {
            StringSelection selection = new StringSelection(text);
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
            return true;
        } catch (IllegalStateException e) {
            Log.logger.warn("The clipboard is not available: " + e.getMessage());
            return false;
        }
    }
}
