package unnamed;

/** Another name of {@link Log}: its callers use {@code LOGGER}. */
public class AppLogger extends Log {

    private AppLogger() {
    }
}
