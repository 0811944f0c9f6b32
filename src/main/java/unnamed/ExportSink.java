package unnamed;

/** What an import delivers to the items it makes: the properties read from the source. */
public class ExportSink {

    private final ActionLogger properties;

    public ExportSink(ActionLogger properties) {
        this.properties = properties == null ? new ActionLogger() : properties;
    }

    public ActionLogger getProperties() {
        return properties;
    }
}
