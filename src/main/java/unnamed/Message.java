package unnamed;

/** A message for the user about a running task (see {@link TaskListener}). */
public class Message {

    private final String text;

    public Message(String text) {
        this.text = text == null ? "" : text;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
