package unnamed;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;

/** Whether the screen can show translucent windows. */
public final class TranslucencySupport {

    private TranslucencySupport() {
    }

    /** True when windows can't be made translucent here (no screen, or no support). */
    public static boolean isDisabled() {
        if (GraphicsEnvironment.isHeadless()) {
            return true;
        }
        GraphicsDevice device = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
        return !device.isWindowTranslucencySupported(GraphicsDevice.WindowTranslucency.TRANSLUCENT);
    }
}
