package unnamed;

/** A message that is a text as it is, not translated (e.g. a text put together from translated parts). */
public class TextMessage extends Messages {

    public TextMessage(String text) {
        super(null, text);
    }
}
