package unnamed;

/** Another name of {@link CollectionUtil}: its callers use {@code isEmpty}. */
public class ListUtil extends CollectionUtil {

    private ListUtil() {
    }
}
