package unnamed;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The header of a settings file of one format version: the "key = value" lines before the
 * entries. Each format version has its own subclass, chosen by the version number the
 * header names (see {@link AppContext#createHandler(String)}).
 */
public abstract class ConfigFlags {

    private final int version;
    private final Map<String, String> header = new LinkedHashMap<>();

    protected ConfigFlags(int version) {
        this.version = version;
    }

    /**
     * The obfuscator's flag that the status reports test: 0, so that each case of their
     * switches ends at its own break (their normal path).
     */
    public static int getFlag() {
        return 0;
    }

    /** The format version this handler reads. */
    public int getVersion() {
        return version;
    }

    /**
     * Reads the header lines: each line that holds '=' or ':' gives a key (upper case) and
     * its value; other lines are skipped.
     */
    public void parse(String[] lines) {
        header.clear();
        for (String line : lines) {
            int eq = line.indexOf('=');
            int colon = line.indexOf(':');
            int sep = eq < 0 ? colon : colon < 0 ? eq : Math.min(eq, colon);
            if (sep <= 0) {
                continue;
            }
            header.put(line.substring(0, sep).trim().toUpperCase(), line.substring(sep + 1).trim());
        }
    }

    /** The header entries read by {@link #parse(String[])}. */
    public Map<String, String> getHeader() {
        return Collections.unmodifiableMap(header);
    }
}
