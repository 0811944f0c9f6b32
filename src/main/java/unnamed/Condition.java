package unnamed;

import java.util.Locale;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * One search condition of a filter bar: the value of a column compared with the searched text.
 */
public class Condition {

    /** How the value of a column is read before it is compared. */
    public enum Filter {
        /** As text, without regard to case. */
        TEXT,
        /** As a number; a value that is no number does not match. */
        NUMBER;
    }

    private final String column;
    private final Filter type;
    private final String value;
    private final FilterOperand operand;

    /**
     * @param column the name of the column whose value is compared
     * @param type how the column's value is read (null: as text)
     * @param value the searched value
     * @param operand the comparison (null: contains)
     */
    public Condition(String column, Filter type, String value, FilterOperand operand) {
        this.column = column;
        this.type = type == null ? Filter.TEXT : type;
        this.value = value == null ? "" : value;
        this.operand = operand == null ? FilterOperand.CONTAINS : operand;
    }

    /** The column type of the given name (any case), or {@link Filter#TEXT}. */
    public static Filter parseFilter(String name) {
        if (name != null) {
            for (Filter f : Filter.values()) {
                if (f.name().equalsIgnoreCase(name.trim())) {
                    return f;
                }
            }
        }
        return Filter.TEXT;
    }

    /** The comparison of the given name, see {@link FilterOperand#parse(String)}. */
    public static FilterOperand parseOperand(String name) {
        return FilterOperand.parse(name);
    }

    public String getColumn() {
        return column;
    }

    public Filter getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    /** Whether a column value (null: empty) meets this condition. */
    public boolean matches(Object columnValue) {
        String text = columnValue == null ? "" : columnValue.toString();
        if (type == Filter.NUMBER) {
            return matchesNumber(text);
        }
        String a = text.toLowerCase(Locale.ROOT);
        String b = value.toLowerCase(Locale.ROOT);
        switch (operand) {
        case EQUALS:
            return a.equals(b);
        case STARTS_WITH:
            return a.startsWith(b);
        case ENDS_WITH:
            return a.endsWith(b);
        case GREATER:
            return a.compareTo(b) > 0;
        case LESS:
            return a.compareTo(b) < 0;
        case MATCHES:
            try {
                return Pattern.compile(value, Pattern.CASE_INSENSITIVE).matcher(text).find();
            } catch (PatternSyntaxException e) {
                return false;
            }
        case CONTAINS:
        default:
            return a.contains(b);
        }
    }

    private boolean matchesNumber(String text) {
        double a;
        double b;
        try {
            a = Double.parseDouble(text.trim());
            b = Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return false;
        }
        switch (operand) {
        case GREATER:
            return a > b;
        case LESS:
            return a < b;
        case CONTAINS:
        case EQUALS:
        case MATCHES:
        case STARTS_WITH:
        case ENDS_WITH:
        default:
            return Double.compare(a, b) == 0;
        }
    }

    @Override
    public String toString() {
        return column + ' ' + operand + ' ' + type + " \"" + value + '"';
    }
}
