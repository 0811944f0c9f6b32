package unnamed;

/** Reads the header of a settings file of format version 100004. */
public class FourthHandler extends ConfigFlags {

    public FourthHandler() {
        super(100004);
    }
}
