package unnamed;

/**
 * A document of type 3414 of the project files (see {@link PacketRegistry}): it holds what every
 * {@link Document2} reads and writes, its name and values.
 */
public class PongMessage extends Document2 {

    public PongMessage() {
    }

    public PongMessage(App2 app, AppConfig2 config) {
        initialize(app, config);
    }

    @Override
    public int getTypeId() {
        return 3414;
    }
}
