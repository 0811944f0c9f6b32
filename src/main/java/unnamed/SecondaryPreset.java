package unnamed;

/** Values of the secondary 3D effect: the number of its elements, their spacing and length. */
public interface SecondaryPreset {

    int getCount();

    void setCount(int count);

    int getSpacing();

    void setSpacing(int spacing);

    int getLength();

    void setLength(int length);

    /** The named preset that has these values, or this one if none has them. */
    SecondaryPreset findMatch();
}
