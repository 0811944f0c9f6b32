package unnamed;

/**
 * A document of type 1002 of the project files (see {@link PacketRegistry}): it holds what every
 * {@link Document2} reads and writes, its name and values.
 */
public class GoodbyeMessage extends Document2 {

    public GoodbyeMessage() {
    }

    public GoodbyeMessage(App2 app, AppConfig2 config) {
        initialize(app, config);
    }

    @Override
    public int getTypeId() {
        return 1002;
    }
}
