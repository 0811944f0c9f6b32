package unnamed;

import java.util.function.Function;

/**
 * A chain of conditions: a condition, optionally followed by another group joined to it with
 * AND or OR. A chain is read from left to right.
 */
public class ConditionGroup {

    private final Condition condition;
    private ConditionGroup next;
    private FilterJoin join;

    public ConditionGroup(Condition condition) {
        this.condition = condition;
    }

    /** Joins a group after this one (replacing a group joined before). */
    public void append(ConditionGroup group, FilterJoin join) {
        this.next = group;
        this.join = join == null ? FilterJoin.L_AND : join;
    }

    /**
     * Whether a row matches the chain.
     *
     * @param columnValues gives the value of a row's column by column name
     */
    public boolean matches(Function<String, Object> columnValues) {
        boolean result = condition == null || condition.matches(columnValues.apply(condition.getColumn()));
        ConditionGroup group = this;
        while (group.next != null) {
            FilterJoin j = group.join;
            group = group.next;
            boolean m = group.condition == null
                    || group.condition.matches(columnValues.apply(group.condition.getColumn()));
            result = j == FilterJoin.L_OR ? (result || m) : (result && m);
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(String.valueOf(condition));
        for (ConditionGroup g = this; g.next != null; g = g.next) {
            sb.append(g.join == FilterJoin.L_OR ? " OR " : " AND ").append(g.next.condition);
        }
        return sb.toString();
    }
}
