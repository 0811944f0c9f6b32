package unnamed;

import java.sql.Statement;

/**
 * Another name of {@link ConnectionManager} (the connection registry of the table classes), with
 * the statement look-up its callers use.
 */
public class Database extends ConnectionManager {

    private static final Checks[] checks = { Checks.current() };

    public Database(ConnectionConfig config, String jdbcUrl, String catalog) {
        super(config, jdbcUrl, catalog);
    }

    /** The statement registered under {@code kind} for the connection {@code key}, or null. */
    public Statement createStatement(String key, StatementKey kind) {
        return getStatement(key, kind);
    }

    /** The flag the table classes test for null; it is set, so their normal path runs. */
    public static Checks[] getChecks() {
        return checks;
    }
}
