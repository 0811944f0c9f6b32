package unnamed;

/**
 * Key of a statement in the registry of a {@link ConnectionManager}: each connection holds at most
 * one statement per key (a plain statement or a prepared one).
 */
public interface StatementKey {
}
