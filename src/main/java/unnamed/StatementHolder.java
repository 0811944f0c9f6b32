package unnamed;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * Holds the statement registered under one key of a connection. The statement is made on first use
 * and made again when it has been closed; every statement made is kept so that it can be closed
 * when the holder is replaced or the connection released.
 */
public class StatementHolder<T extends Statement> {

    private final Supplier<T> factory;
    private final List<T> made = new ArrayList<>();
    private T current;

    public StatementHolder(Supplier<T> factory) {
        this.factory = factory;
    }

    /** The open statement, made now if there is none; null if it can't be made. */
    public synchronized T get() {
        if (current == null || isClosed(current)) {
            current = factory.get();
            if (current != null) {
                made.add(current);
            }
        }
        return current;
    }

    /** Every statement this holder has made, open or closed. */
    public synchronized List<T> getAll() {
        return new ArrayList<>(made);
    }

    private static boolean isClosed(Statement statement) {
        try {
            return statement.isClosed();
        } catch (SQLException e) {
            return true;
        }
    }
}
