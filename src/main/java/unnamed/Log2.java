package unnamed;

import java.nio.file.Path;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.Logger;

/** Another name of {@link Log}, with the logger names its callers use. */
public class Log2 extends Log {

    public static final Logger LOG = Log.logger;
    public static final Logger log = Log.logger;

    private Log2() {
    }

    /** Logs to a new file in {@code dir} at info level. */
    public static Path init(Path dir) {
        return setup(dir, null, Level.INFO);
    }

    /** Same as {@link Log#info(String, Object...)}. */
    public static void logInfo(String message, Object... args) {
        info(message, args);
    }
}
