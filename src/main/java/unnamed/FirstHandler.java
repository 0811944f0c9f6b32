package unnamed;

/** Reads the header of a settings file of format version 100001. */
public class FirstHandler extends ConfigFlags {

    public FirstHandler() {
        super(100001);
    }
}
