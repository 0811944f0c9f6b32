package unnamed;

import java.awt.Dimension;

/** Sizes of the notification views. */
public final class Telemetry {

    /** The largest size of a notification's text area. */
    public static final Dimension maxTextSize = new Dimension(320, 200);

    private Telemetry() {
    }
}
