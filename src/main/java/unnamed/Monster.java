package unnamed;

/** A measured range (e.g. a length between two ends), as the detection reports see it. */
public interface Monster extends Entity {

    /**
     * The measured value.
     *
     * @param variant which form of the value to give; false gives the plain measured value
     */
    double getHealth(boolean variant);
}
