package unnamed;

/**
 * How far the program carries the demo patch of a project's images (a setting of the user's
 * settings file, see {@link SettingsManager#getLevel()}): each level names the state the images
 * are shown in and the mode the patch is made in.
 */
public enum SettingLevel {
    /** No patch: the images stay the originals. */
    NONE(PatchState.ORIG, PatchState.ORIG),
    /** A demo patch is laid over the images. */
    MEDIUM(PatchState.PATCHED, PatchState.PATCHED),
    /** The patch is flattened into the images and virtual views are made. */
    HIGH(PatchState.FLATTENED, PatchState.Z);

    private final PatchState state;
    private final PatchState mode;

    SettingLevel(PatchState state, PatchState mode) {
        this.state = state;
        this.mode = mode;
    }

    /** The state the images are shown in at this level. */
    public PatchState getState() {
        return state;
    }

    /** The mode the patch is made in at this level. */
    public PatchState getMode() {
        return mode;
    }

    /** Whether this is the given level. */
    public boolean matches(SettingLevel other) {
        return this == other;
    }
}
