package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The configuration the import dialogs share while the program runs. */
public class AppConfig {

    /** The one configuration of the program. */
    public static final AppConfig instance = new AppConfig();

    /** The folders of the cache that an import reads (names of sub-folders of the cache root). */
    public List<String> folders = new ArrayList<>();

    /** Whether the tables of the settings screens print their changes (for debugging). */
    public boolean debug = Boolean.getBoolean("debug");
}
