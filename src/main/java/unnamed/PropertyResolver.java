package unnamed;

/**
 * Reads named properties of the program's objects: the name of a scene object and the
 * values of its placement, the properties of labelled nodes and of items.
 */
public final class PropertyResolver {

    /** The property that gives an object's name. */
    public static final String NAME = "name";

    private PropertyResolver() {
    }

    /** The named property of the node of a data source, or null. */
    public static Object a(String property, DataSource2 source) {
        return source == null ? null : resolve(property, source.b());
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
