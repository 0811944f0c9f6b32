package unnamed;

/**
 * The state a tool of the views works in; {@link ToolRegistry} is that of the current tool. A
 * {@link BoundValue} ties a value of an item to it.
 */
public interface ToolContext {
}
