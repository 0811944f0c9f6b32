/*
 * Manages JDBC connections and the statements registered on them, all keyed by a connection key
 * string, and runs a few queries and updates through them. Connections are looked up in the
 * connections map, and statement holders sit in a two-level map: connection key, then statement
 * key. A statement is registered with registerStatement or registerPrepared, read back with
 * getStatement, and closed together with its connection by releaseStatements, closeAll or the
 * static close helpers. Log texts and SQL fragments come from a string table filled by the static
 * initializer, which must finish before any method runs.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.Supplier;

public class ConnectionManager {
    public static final int LIMIT = 10000;
    /**
     * Set to true at the end of the static initializer, and changeable through setReady.
     */
    private static boolean ready;
    /**
     * When true, closeConnectionWithCommit commits instead of releasing the connection; the static
     * initializer sets it to true.
     */
    public static boolean commitOnClose;

    protected String jdbcUrl, catalog;
    public static final String TYPE;
    public static final String KIND;

    public static boolean isReady() {
        return ready;
    }

    public static void setReady(boolean ready) {
        ConnectionManager.ready = ready;
    }

    public String getJdbcUrl() {
        return this.jdbcUrl;
    }

    public String getCatalog() {
        return this.catalog;
    }

    /**
     * Looked up by connection key to get the URL string in openConnection and releaseStatements.
     */
    protected Anchor urls = new Anchor();

    /**
     * Outer key is the connection key, inner key the statement key; each holder is given a
     * supplier that creates the statement on that key's connection.
     */
    protected Map<String, Map<StatementKey, StatementHolder<Statement>>> statements
            = new HashMap<>();

    @NotNull
    protected Map<String, Connection> connections
        = new HashMap<>();

    /**
     * Looked up by connection key to get the Properties passed to the driver in openConnection.
     */
    protected Anchor properties = new Anchor();

    protected ConnectionConfig config;
    private static ArrayUtil[] frames;
    /**
     * Filled once by the static initializer; every log message and SQL fragment in this class is
     * read from it by index.
     */
    private static final String[] strings;

    public ConnectionConfig getConfig() {
        return this.config;
    }

    public ConnectionManager(ConnectionConfig config, String jdbcUrl, String catalog) {
        this.jdbcUrl = jdbcUrl;
        this.catalog = catalog;
        this.config = config;
    }


    /**
     * Returns true if the first column of the first row is zero, or if there is no row
     */
    public boolean isTableEmpty(String tableId, String dataElement) {
        boolean result = false;
        try {
            // The JDBC URL is used here as the connection key for the statement lookup.
            Statement statement = this.getStatement(this.getJdbcUrl(), StatementType.SIMPLE);
            statement.execute(strings[20] + dataElement);
            ResultSet resultSet = statement.getResultSet();
            if (resultSet.next()) {
                int count = resultSet.getInt(1);
                result = count == 0;
            } else {
                result = true;
            }
        }
        catch (Exception ex) {
            Log2.logger.fatal(strings[7] + ex.getMessage());
        }
        return result;
    }

    public List<String> getColumnNames(String dataElement) {
        // Column names come from the prepared statement's metadata, so the query is prepared but
        // never executed; on any exception the names gathered so far are returned and both the
        // error and the query are logged.
        Connection connection = this.getConnection(this.getJdbcUrl());
        List list = new ArrayList();
        this.getStatement(this.getJdbcUrl(), StatementType.SIMPLE);
        String query = strings[12] + dataElement;
        try (PreparedStatement statement = connection.prepareStatement(query)) {
            ResultSetMetaData metaData = statement.getMetaData();
            int columns = metaData.getColumnCount();
            for (int index = 1; index <= columns; index++) {
                String column = metaData.getColumnName(index);
                list.add(column);
            }
        }
        catch (Exception e) {
            Log2.logger.fatal(strings[31] + e.getMessage());
            Log2.logger.fatal(strings[22] + query);
        }
        return list;
    }


    @Nullable
    public boolean registerStatement(String connectionKey, StatementType statementType) {
        return this.registerStatement(connectionKey, statementType, true);
    }

    @Nullable
    public boolean registerStatement(final String connectionKey, StatementType statementType, boolean warnOnReplace) {
        final Connection connection = this.getConnection(connectionKey);
        if (connection == null) {
            return false;
        }
        try {
            if (connection.isClosed()) {
                return false;
            }
            // The supplier logs and returns null if createStatement fails, so callers of the
            // holder can receive null.
            StatementHolder<Statement> previous = this.statements.computeIfAbsent(connectionKey, key -> new HashMap<>()).put(statementType, new StatementHolder<>(() -> {
                try {
                    return connection.createStatement();
                }
                catch (Exception ex) {
                    Log2.logger.fatal(strings[32], ex.getMessage());
                    return null;
                }
            }));
            if (previous != null) {
                // The replaced holder's statements are closed
                for (Statement statement : previous.getAll()) {
                    statement.close();
                }
                if (warnOnReplace) {
                    Log2.logger.warn(strings[11], connectionKey, statementType);
                }
            }
            return true;
        }
        catch (Exception ex) {
            Log2.logger.fatal(strings[36], ex.getMessage());
            return false;
        }
    }


    @Nullable
    public Connection getConnection(String connectionKey) {
        return this.connections.get(connectionKey);
    }


    @Nullable
    public Statement getStatement(String connectionKey, StatementKey statementType) {
        Map map = this.statements.get(connectionKey);
        if (map == null) {
            return null;
        }
        StatementHolder statementHolder = (StatementHolder)map.get(statementType);
        if (statementHolder == null) {
            return null;
        }
        return statementHolder.get();
    }

    /**
     * Unlike registerStatement, this does not check whether the connection is closed and always
     * warns on replacement. A failure while closing the old statements is logged but still returns
     * true.
     */
    public boolean registerPrepared(final String connectionKey, StatementKey statementType, final String dataElement) {
        final Connection connection = this.getConnection(connectionKey);
        if (connection == null) {
            return false;
        }
        Map<StatementKey, StatementHolder<Statement>> map = this.statements.computeIfAbsent(connectionKey, key -> new HashMap<>());
        Supplier<Statement> prepared = () -> {
            try {
                return connection.prepareStatement(dataElement);
            }
            catch (Exception ex) {
                Log2.logger.fatal(strings[18], ex.getMessage());
                return null;
            }
        };
        StatementHolder<Statement> previous = map.put(statementType, new StatementHolder<>(prepared));
        if (previous != null) {
            Log2.logger.warn(strings[29], connectionKey, statementType);
            try {
                for (Statement statement : previous.getAll()) {
                    statement.close();
                }
            }
            catch (SQLException ex) {
                Log2.logger.error(strings[35], ex.getMessage());
                ex.printStackTrace();
            }
        }
        return true;
    }


    /**
     * Each connection goes through closeConnection, whose result is ignored, and the map keeps its
     * entries.
     */
    public void closeAll() {
        Iterator iterator = this.connections.values().iterator();
        while (iterator.hasNext()) {
            Connection connection = (Connection)iterator.next();
            ConnectionManager.closeConnection(connection);
        }
    }

    public static boolean closeConnection(Connection connection) {
        return ConnectionManager.closeConnectionWithCommit(connection, false);
    }

    /**
     * Returns false for null, for a connection already closed, or when isClosed throws. Because
     * commitOnClose is set to true at class load, the commit branch is taken even when commit is
     * false, and the connection is then not released. Only with both flags false is it handed to
     * App2's release, and false comes back if there is no App2 instance.
     */
    public static boolean closeConnectionWithCommit(final Connection connection, boolean commit) {
        if (connection == null) {
            return false;
        }
        boolean result;
        try {
            result = connection.isClosed();
        }
        catch (Exception e) {
            Log2.logger.error(strings[34] + Log2.describe(e));
            return false;
        }
        if (result) {
            Log2.logger.error(strings[19]);
            return false;
        }
        if (commit || commitOnClose) {
            try {
                connection.commit();
                return true;
            }
            catch (Exception e) {
                Log2.logger.error(strings[9], Log2.describe(e));
                return false;
            }
        }
        App2 environment = App2.getInstance();
        if (environment != null) {
            environment.release(connection);
            return true;
        }
        return false;
    }

    /**
     * Nothing runs unless the two string table entries compared below are equal; in that case
     * result stays true.
     */
    public boolean releaseStatements(String errorNote) {
        boolean result = true;
        if (strings[6].equals(strings[1])) {
            try {
                // Without a key, or with a key that has no URL, everything is released
                boolean useAll = errorNote == null || Checks.isBlank((String)this.urls.get(errorNote));
                if (useAll) {
                    // Each holder's close failure is logged at debug and the loop moves on to the
                    // next holder, so one bad statement does not stop the release.
                    for (Map<StatementKey, StatementHolder<Statement>> map : this.statements.values()) {
                        for (StatementHolder<Statement> statementHolder : map.values()) {
                            try {
                                if (statementHolder == null) continue;
                                for (Statement statement : statementHolder.getAll()) {
                                    if (statement == null) continue;
                                    statement.close();
                                }
                            }
                            catch (SQLException ex) {
                                Log2.logger.debug(Log2.describe(ex));
                            }
                        }
                    }
                    // closeAndVerify's result is ignored, and the map is cleared even if some
                    // connections failed to close.
                    for (Connection con : this.connections.values()) {
                        ConnectionManager.closeAndVerify(con);
                    }
                    this.connections.clear();
                    return result;
                }
                // Only this key's statements and connection are closed, and just this key is
                // removed from the connections map.
                for (StatementHolder<Statement> statementHolder : this.statements.get(errorNote).values()) {
                    for (Statement statement : statementHolder.getAll()) {
                        if (statement == null) continue;
                        statement.close();
                    }
                }
                Connection con = this.getConnection(errorNote);
                if (con != null) {
                    ConnectionManager.closeAndVerify(con);
                    this.connections.remove(errorNote);
                }
            }
            catch (SQLException ex) {
                // Missing catalog or URL become empty strings so the log target can still be
                // built.
                String catalogName = this.catalog != null ? this.catalog : "";
                String url = this.jdbcUrl != null ? this.jdbcUrl : "";
                String target = catalogName + strings[17] + url;
                // One known error code and state is only logged at debug level
                if (ex.getErrorCode() == 50000 && strings[15].equals(ex.getSQLState())) {
                    Log2.logger.debug(strings[16] + target);
                    Log2.logger.debug(strings[26]);
                    return result;
                }
                Log2.logger.fatal(strings[28] + target);
                Log2.logger.fatal(strings[24] + Log2.describe(ex));
                // Any other SQLException makes the method return false; non-SQL exceptions are
                // logged but leave result true.
                result = false;
            }
            catch (Exception ex) {
                Log2.logger.error(Log2.describe(ex));
            }
        }
        return result;
    }

    /**
     * A failed close is logged, and the connection is still checked; true comes back only if
     * isClosed then reports true, and false if it reports open or throws.
     */
    public static boolean closeAndVerify(@NotNull Connection connetion) {
        boolean result;
        try {
            connetion.close();
        }
        catch (Exception ex) {
            Log2.logger.fatal(strings[33], ex.getMessage());
        }
        try {
            result = connetion.isClosed();
            if (!result) {
                return false;
            }
        }
        catch (Exception e) {
            Log2.logger.debug(Log2.describe(e));
            return false;
        }
        return true;
    }

    /**
     * Both URL and properties come from this manager's per-key maps, with a fixed prefix from the
     * string table.
     */
    public Connection openConnection(String connectionKey, boolean autoCommit) {
        String url = (String)this.urls.get(connectionKey);
        Properties props = (Properties)this.properties.get(connectionKey);
        return ConnectionManager.connect(strings[23], url, props, autoCommit);
    }

    /**
     * Opens a throwaway test connection first; if it fails, a suffix from the string table is
     * appended to the real URL. Returns null if the driver throws. If only setAutoCommit throws,
     * the open connection is still returned.
     */
    public static Connection connect(String jdbcPrefix, String jdbcUrl, Properties props, boolean useAutoCommit) {
        boolean testValid = ConnectionManager.testConnection(jdbcPrefix, jdbcUrl, props);
        String url = jdbcPrefix + jdbcUrl;
        if (!testValid) {
            url = url + strings[30];
        }
        Connection connection = null;
        try {
            connection = ConnectionManager.connectDriver(url, props);
            connection.setAutoCommit(useAutoCommit);
        }
        catch (SQLException innerEx) {
            // Walks the whole chain of chained SQL exceptions so every linked message is logged,
            // then logs the details again via logSqlException.
            for (SQLException ex = innerEx; ex != null; ex = ex.getNextException()) {
                Log2.logger.fatal(strings[3] + ex.getMessage());
            }
            ConnectionManager.logSqlException(innerEx);
        }
        catch (Exception ex) {
            Log2.logger.error(Log2.describe(ex));
        }
        return connection;
    }

    private static Connection connectDriver(String url, Properties properties) throws SQLException {
        return DriverManager.getConnection(url, properties);
    }

    /**
     * Returns false only when opening the test connection throws; a failure while closing it is
     * logged and does not change the result.
     */
    private static boolean testConnection(String jdbcPrefix, String jdbcUrl, Properties props) {
        boolean result = true;
        Connection testConnection = null;
        try {
            testConnection = ConnectionManager.connectDriver(jdbcPrefix + jdbcUrl + strings[5], props);
        }
        catch (Exception e) {
            result = false;
        }
        try {
            if (testConnection != null) {
                testConnection.close();
                testConnection = null;
            }
        }
        catch (Exception ex) {
            Log2.logger.fatal(strings[10] + ex.getMessage());
        }
        return result;
    }

    /**
     * Example: [3, 7] becomes ["3", "7"] and goes on to updateWhereIn; a null or empty list
     * returns 0 and runs nothing.
     */
    public static int updateByIds(ConnectionManager cm, String dataElement, @NotNull String dataMatrix, List<Integer> dataList) {
        if (Checks.isEmpty(dataList)) {
            return 0;
        }
        List<String> ids = new ArrayList<String>();
        Iterator iterator = dataList.iterator();
        while (iterator.hasNext()) {
            int id = (Integer)iterator.next();
            ids.add(String.valueOf(id));
        }
        return ConnectionManager.updateWhereIn(cm, dataElement, dataMatrix, ids);
    }

    /**
     * A single id uses one SQL fragment and several ids use another, with the ids joined with no
     * separator between them. The statement comes from the SIMPLE slot of the connection key given
     * in dataElement. Returns the update count, or 0 on any exception, which is logged with the
     * SQL.
     */
    public static int updateWhereIn(ConnectionManager cm, String dataElement, @NotNull String dataMatrix, List<String> dataList) {
        if (Checks.isEmpty(dataList)) {
            return 0;
        }
        int result = 0;
        String sql;
        if (dataList.size() == 1) {
            String id = dataList.get(0);
            sql = dataMatrix + strings[21] + id;
        } else {
            String idGroup = String.join("", dataList);
            sql = dataMatrix + strings[13] + idGroup + "";
        }
        try {
            Statement statement = cm.getStatement(dataElement, StatementType.SIMPLE);
            result = statement.executeUpdate(sql);
        }
        catch (Exception ex) {
            Log2.logger.fatal(strings[14] + ex.getMessage() + strings[27] + sql);
        }
        return result;
    }

    public static void logSqlException(SQLException ex) {
        // Logs state, code and message for each exception in the getNextException chain, with a
        // header line per exception.
        for (SQLException exc = ex; exc != null; exc = exc.getNextException()) {
            Log2.logger.error(strings[2]);
            Log2.logger.error(strings[25] + exc.getSQLState());
            Log2.logger.error(strings[8] + exc.getErrorCode());
            Log2.logger.error(strings[0] + exc.getMessage());
        }
    }

    public static void setFrames(ArrayUtil[] instance) {
        ConnectionManager.frames = instance;
    }

    public static ArrayUtil[] getFrames() {
        return frames;
    }




    static {

        // Holds 37 entries; count is the next free slot and grows by one per decoded chunk.
        String[] decoded = new String[37];
        int count = 0;
        setFrames((ArrayUtil[]) null);

        String data = "";
        int dataLength = "".length();
        // The first chunk's length is fixed here; later lengths are read from the data itself.
        char chunkLength = 14;
        int position = -1;
        int key = 23;
        boolean lastBlock = false;

        // Decodes the string table: each chunk is XOR-masked and followed by the next chunk's length
        while (true) {
            // Position is pre-incremented, so the first chunk starts at index 0 and later chunks
            // start just past their length character.
            ++position;
            String chunk = data.substring(position, position + chunkLength);
            char[] chars = chunk.toCharArray();
            int i = 0;
            do {
                // Each character is XORed with the block key combined with one of seven constants,
                // chosen by the character's index modulo 7.
                chars[i] = (char) (chars[i] ^ (key ^ ((i % 7) == 0 ? 'N' :
                                               (i % 7) == 1 ? 'Q' :
                                               (i % 7) == 2 ? '0' :
                                               (i % 7) == 3 ? '\u001B' :
                                               (i % 7) == 4 ? 'd' :
                                               (i % 7) == 5 ? '\u0016' : '?')));
            } while (++i < chars.length);

            decoded[count++] = (new String(chars)).intern();
            // After a chunk, the character that follows it gives the next chunk's length; the loop
            // continues while data remains.
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }

            // When the first block runs out, a second block with its own key and first length is
            // loaded once; lastBlock then ends the loop after it.
            data = "";
            dataLength = "".length();
            chunkLength = '+';
            position = -1;
            key = 125;
            lastBlock = true;
        }

        // The static final fields can only be assigned after the table is complete, since they
        // read entries from it.
        strings = decoded;
        KIND = strings[4];
        TYPE = strings[1];
        ready = true;

        // Overrides the default so closeConnectionWithCommit commits instead of releasing unless
        // this is changed later.
        commitOnClose = true;
    }




}
