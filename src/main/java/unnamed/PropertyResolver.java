package unnamed;

/**
 * Reads named properties of the program's objects: the name of a scene object and the
 * values of its placement, the properties of labelled nodes and of items.
 */
public final class PropertyResolver {

    /** The property that gives an object's name. */
    public static final String NAME = "name";

    private final String property;
    private final Object root;
    private Object target;

    /**
     * A resolver of one property, for objects that may carry it (e.g. an item whose property
     * holds the contributor of its menu, see {@link #getValue}).
     *
     * @param property the name of the property
     * @param root the object it is first looked up on
     */
    public PropertyResolver(String property, Object root) {
        this.property = property;
        this.root = root;
    }

    /** The object the property is first looked up on. */
    public Object getRoot() {
        return root;
    }

    /** The value the property had on the object last matched, or null. */
    public Object getTarget() {
        return target;
    }

    /**
     * Looks the property up on an object.
     *
     * @return its value there (remembered as the target), or null when the object has none
     */
    public Object matches(Object object) {
        target = resolve(property, object);
        return target;
    }

    /**
     * Looks the property up on an object for a menu: it matches when its value can build the
     * menu's entries (a contributor, {@link Pluggable}).
     *
     * @return the value (remembered as the target), or null when it has none that can
     */
    public Object matches(Object object, ItemFilter filter) {
        final Object value = resolve(property, object);
        target = value instanceof Pluggable && filter != null ? value : null;
        return target;
    }

    /**
     * The target's value for an argument: a contributor's entries for a menu (the argument is the
     * menu's {@link ItemFilter}), a function's result for the argument, else the target itself.
     */
    @SuppressWarnings("unchecked")
    public Object getValue(Object argument) {
        if (target instanceof Pluggable contributor && argument instanceof ItemFilter filter) {
            return contributor.buildMenuItems(filter);
        }
        if (target instanceof java.util.function.Function) {
            return ((java.util.function.Function<Object, Object>) target).apply(argument);
        }
        return target;
    }

    /** The named property of the node of a data source, or null. */
    public static Object resolveOnNode(String property, DataSource2 source) {
        return source == null ? null : resolve(property, source.getNode());
    }

    /** The named property of an object, or null if it has none. */
    public static Object resolve(String property, Object target) {
        if (property == null || target == null) {
            return null;
        }
        if (target instanceof FileOptions) {
            FileOptions node = (FileOptions) target;
            return NAME.equals(property) ? node.getName() : node.getPlacement().get(property);
        }
        if (target instanceof Labelled) {
            return ((Labelled) target).getProperty(property);
        }
        if (target instanceof Item) {
            return ((Item) target).getProperty(property);
        }
        return null;
    }
}
