package unnamed;

/**
 * A row of a table with the {@link Columns} ({@link ColumnsTableModel}): a named item or a
 * segment, with an id, a name, a position and the flags and comment the user gives it.
 */
public interface ColumnRow {

    int getId();

    String getName();

    void setName(String name);

    double getX();

    double getY();

    double getZ();

    void setPosition(double x, double y, double z);

    NamedItem.Attributes getAttributes();

    void setAttributes(NamedItem.Attributes attributes);
}
