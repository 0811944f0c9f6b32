package unnamed;

/** Another name of {@link Messages}; {@code text} is its callers' name of the lookup. */
public class Messages2 extends Messages {

    private Messages2() {
        super("");
    }

    public static String text(String key, Object... args) {
        return format(key, args);
    }
}
