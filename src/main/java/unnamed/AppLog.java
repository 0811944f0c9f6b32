package unnamed;

/** Another name of {@link Log}: its callers use {@code logger}, {@code LOGGER} and {@code format}. */
public class AppLog extends Log {

    private AppLog() {
    }
}
