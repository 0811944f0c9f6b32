package unnamed;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/** The type under which a value is bound to a query parameter. */
public enum ColumnType {
    INT,
    STRING;

    /** Binds {@code value} to parameter {@code index} of the statement as this type. */
    public void bind(PreparedStatement statement, int index, Object value) throws SQLException {
        if (value == null) {
            statement.setObject(index, null);
        } else if (this == INT) {
            statement.setInt(index, value instanceof Number ? ((Number) value).intValue()
                    : Integer.parseInt(value.toString().trim()));
        } else {
            statement.setString(index, value.toString());
        }
    }
}
