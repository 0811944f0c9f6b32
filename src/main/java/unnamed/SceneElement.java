package unnamed;

/** Something shown in the scene of the application: it is drawn again when the scene is refreshed. */
public interface SceneElement {

    /** Reads what it shows again and draws it. */
    void refreshDisplay();
}
