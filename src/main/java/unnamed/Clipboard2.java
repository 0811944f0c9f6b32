package unnamed;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;

/** Finds files that the program offers to the user and opens them with the desktop's programs. */
public final class Clipboard2 {

    private Clipboard2() {
    }

    /**
     * The file of a relative name.
     *
     * @param name the relative name
     * @param installed true: in the program's installation folder; false: in the work folder
     */
    public static File resolve(String name, boolean installed) {
        AppContext2 context = AppContext2.getInstance();
        Path base = installed ? context.getBaseLocation() : context.getWorkDir();
        return (base == null ? Paths.get(name) : base.resolve(name)).toFile();
    }

    /**
     * Opens a file or folder with the program the desktop has for it.
     *
     * @return whether it was opened
     */
    public static boolean open(File file) {
        if (file == null || !file.exists()) {
            Log.logger.warn("Not found: {}", file);
            return false;
        }
        if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
            Log.logger.warn("The desktop can't open {}", file);
            return false;
        }
        try {
            Desktop.getDesktop().open(file);
            return true;
        } catch (IOException | IllegalArgumentException e) {
            Log.logger.error(Log.stackTrace(e));
            return false;
        }
    }
}
