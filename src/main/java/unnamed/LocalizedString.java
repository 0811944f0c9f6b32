package unnamed;

/** A text of the program's message bundle, shown in the user's language. */
public final class LocalizedString {

    private final String key;

    public LocalizedString(String key) {
        this.key = key;
    }

    @Override
    public String toString() {
        return Messages.get(key);
    }
}
