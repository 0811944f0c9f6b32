package unnamed;

/** Another name of {@link CollectionUtil}: its callers use the empty tests. */
public class ArrayUtils extends CollectionUtil {

    private ArrayUtils() {
    }
}
