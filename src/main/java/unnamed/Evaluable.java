package unnamed;

/**
 * An object that fills expressions with its own values (for the texts of menus and reports). Its
 * versions name the method {@code evaluate} or {@code getFormatted}; it implements one of them.
 */
public interface Evaluable {

    /**
     * The expression filled with the object's values and the arguments.
     *
     * @param expression the expression
     * @param args its arguments
     */
    default Object evaluate(String expression, String... args) {
        return getFormatted(expression, args);
    }

    /** Same as {@link #evaluate(String, String...)}. */
    default Object getFormatted(String expression, String... args) {
        return evaluate(expression, args);
    }
}
