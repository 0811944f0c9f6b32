package unnamed;

/** A view filter: what a view shows, set on a target (the view's model). */
public class Filter {

    private final Object target;

    public Filter(Object target) {
        this.target = target;
    }

    public Object getTarget() {
        return target;
    }
}
