package unnamed;

/** What an import step works in: for now, the log it reports to. */
public class ImportContext {

    public final ImportLog log;

    public ImportContext(ImportLog log) {
        this.log = log;
    }
}
