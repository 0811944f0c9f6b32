package unnamed;

/** Another name of {@link Log}: its callers use {@code logger} and {@code describe}. */
public class LogUtils extends Log {

    private LogUtils() {
    }
}
