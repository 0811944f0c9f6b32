package unnamed;

/** What an item's text description is read in: the project's configuration and the file's version. */
public class ParseContext {

    private final AppConfig2 config;
    private final String version;
    private final java.util.Map<String, Object> values = new java.util.HashMap<>();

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

    /** Gives the reading a value under a key (the origin the coordinates are relative to, say). */
    public void put(String key, Object value) {
        values.put(key, value);
    }

    /** The value given under a key, or null. */
    public Object lookup(String key) {
        return values.get(key);
    }
}
