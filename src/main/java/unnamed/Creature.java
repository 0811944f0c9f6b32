package unnamed;

/**
 * A measured item with a single value and a number of parts (e.g. an area made of segments), as
 * the detection reports see it: the value and the part count.
 */
public interface Creature extends Entity {

    /** The measured value. */
    double getHealth();

    /** The number of parts of the measurement. */
    int getLevel();
}
