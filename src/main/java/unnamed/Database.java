package unnamed;

import java.sql.Statement;
import java.util.List;

/**
 * Another name of {@link ConnectionManager} (the connection registry of the table classes), with
 * the statement look-up and the id count its callers use.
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

    /**
     * Runs the count query {@code sqlPrefix} (ending in the column to match, e.g.
     * {@code SELECT COUNT(*) FROM T WHERE ID}) for the given ids on the connection {@code key}.
     */
    public static int countMatching(ConnectionManager db, String key, String sqlPrefix, List<Integer> ids) {
        return QueryExecutor.countWhereIn(db.getConnection(key), sqlPrefix, ids);
    }
}
