package unnamed;

/** Values of the primary 3D effect: its size and opacity (percent) and whether it is on. */
public interface PrimaryPreset {

    int getSize();

    void setSize(int size);

    int getOpacity();

    void setOpacity(int opacity);

    boolean isToggleEnabled();

    void setToggle(boolean enabled);

    /** The named preset that has these values, or this one if none has them. */
    PrimaryPreset findMatch();
}
