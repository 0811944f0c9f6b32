package unnamed;

/** A text that a report entry holds. */
public class TextPayload extends Payload {

    /** The report entry that holds the text. */
    private final ReportEntry owner;

    /**
     * @param owner the report entry that holds the text
     * @param text the text
     */
    public TextPayload(final ReportEntry owner, final String text) {
        super(text);
        this.owner = owner;
    }
}
