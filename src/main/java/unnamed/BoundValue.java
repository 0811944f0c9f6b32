/*
 * Holds a mutable value tied to an owning Item and a ToolContext; the value stays null until
 * setValue stores one.
 */
package unnamed;

public class BoundValue {

  private Item owner;
  private Object value = null;
  private ToolContext context;

  public BoundValue(Item owner, ToolContext context) {
    this.owner = owner;
    this.context = context;
  }

  public Item getOwner() {
    return owner;
  }

  public Object getValue() {
    return value;
  }

  public void setValue(Object value) {
    this.value = value;
  }

  public ToolContext getContext() {
    return context;
  }
}
