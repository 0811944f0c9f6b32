package unnamed;

/** Makes the sinks tasks report to. */
public final class ErrorSinks {

    private ErrorSinks() {
    }

    /** A sink for a task of that title; what the task reports also goes to the log. */
    public static ErrorSink create(String title) {
        return MessageSink.create(title, "", null)
                .withListener((percent, text) -> Log.logger.info("{}: {}", title, text != null ? text : percent + "%"));
    }
}
