package unnamed;

public class BoundValue {

  private ClickItem owner;
  private Object value = null;
  private ToolContext context;

  public BoundValue(ClickItem owner, ToolContext context) {
    this.owner = owner;
    this.context = context;
  }

  public ClickItem getOwner() {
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
