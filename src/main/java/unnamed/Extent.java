package unnamed;

/** The box a part of the scene takes up (see {@link SceneDocument#getExtent()}). */
public class Extent extends Envelope {
}
