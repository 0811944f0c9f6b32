package unnamed;

/** What a sequence drives: the camera, or the objects of the scene. */
public enum SequenceType {
    /** The sequence moves the camera. */
    Sequenceur_Camera,
    /** The sequence moves objects of the scene. */
    Sequenceur_Objet
}
