package unnamed;

/**
 * A document of type 1001 of the project files (see {@link PacketRegistry}): it holds what every
 * {@link Document2} reads and writes, its name and values.
 */
public class HelloMessage extends Document2 {

    public HelloMessage() {
    }

    public HelloMessage(App2 app, AppConfig2 config) {
        initialize(app, config);
    }

    @Override
    public int getTypeId() {
        return 1001;
    }
}
