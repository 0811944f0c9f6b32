package unnamed;

/** Reads the header of a settings file of format version 100002. */
public class SecondHandler extends ConfigFlags {

    public SecondHandler() {
        super(100002);
    }
}
