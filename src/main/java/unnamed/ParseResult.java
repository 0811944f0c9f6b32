package unnamed;

/** What reading a document found: its type number, its class (when the type has one) and the document. */
public class ParseResult {

    /** The type number, -1 when none was found. */
    public int id = -1;
    /** The document class of the type, or null. */
    public Class<? extends Document2> type;
    /** The document read, or null. */
    public Document2 message;
}
