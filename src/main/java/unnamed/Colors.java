package unnamed;

import java.awt.Color;

/** Colours used throughout the program where no other colour is given. */
public final class Colors {

    /** The colour used when a palette has no colour for an index or a label. */
    public static final Color defaultColor = Color.GRAY;

    private Colors() {
    }
}
