package unnamed;

/** Reads the header of a settings file of format version 100003. */
public class FifthHandler extends ConfigFlags {

    public FifthHandler() {
        super(100003);
    }
}
