package unnamed;

/**
 * A document of type 3201 of the project files (see {@link PacketRegistry}): it holds what every
 * {@link Document2} reads and writes, its name and values.
 */
public class ActionMessage extends Document2 {

    public ActionMessage() {
    }

    public ActionMessage(App2 app, AppConfig2 config) {
        initialize(app, config);
    }

    @Override
    public int getTypeId() {
        return 3201;
    }
}
