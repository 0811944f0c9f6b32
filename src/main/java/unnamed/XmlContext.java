package unnamed;

/** The context a task runs in: who follows it. */
public class XmlContext {

    private final TaskListener listener;

    public XmlContext(TaskListener listener) {
        this.listener = listener;
    }

    public TaskListener getListener() {
        return listener;
    }
}
