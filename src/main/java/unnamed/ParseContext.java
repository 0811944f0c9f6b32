package unnamed;

/** What an item's text description is read in: the project's configuration and the file's version. */
public class ParseContext {

    private final AppConfig2 config;
    private final String version;

    public ParseContext(AppConfig2 config, String version) {
        this.config = config;
        this.version = version;
    }

    public AppConfig2 getConfig() {
        return config;
    }

    public String getVersion() {
        return version;
    }
}
