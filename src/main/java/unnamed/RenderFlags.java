package unnamed;

/** Render settings of the 3D views that the user's settings file keeps (see {@link SettingsManager}). */
public final class RenderFlags {

    /** Whether the extra render pass is on. */
    public static boolean enabled = false;

    /** The render mode of the views (0 is the plain mode). */
    public static int mode = 0;

    private RenderFlags() {
    }
}
