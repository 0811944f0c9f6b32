package unnamed;

/** The model of a view: which frame kinds it uses for the items it shows. */
public interface ViewModel {

    int getPrimaryType();

    int getSecondaryType();

    int getTertiaryType();

    /** The name of the frame kind the view shows items in, or null. */
    String getFrameType();

    /** Whether the view prefers an item's alternative frame. */
    boolean prefersAltFrame();
}
