package unnamed;

/**
 * Features of the program that the licence enables. A feature is off until the licence or a
 * start option turns it on; "listed" features are those the licence lists by name.
 */
public enum Feature {
    EVAL(true),
    SMART_ONLY(true),
    MSCREATOR(true),
    MY4D_EXTENDED(true),
    ProtectedProjectReading(true),
    VolumeObjectCreation(true),
    ObjectConstruction(true),
    CloudSegmentation(true),
    AutoDetection(true),
    PLATINE_DETECTION(true),
    RFTAG(true),
    DEMOL_VIEW(true),
    DEMOL_EDIT(true),
    ExportFormat_STEP(true),
    TOUCH_SCREEN(false),
    view3D(false),
    SafeMode(false),
    DebugMode(false),
    POCFeatures(false);

    private final boolean listed;
    private volatile boolean enabled;

    Feature(final boolean listed) {
        this.listed = listed;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    /** Whether the feature is switched on for this run. */
    public boolean isActive() {
        return enabled;
    }

    /**
     * Whether the feature is offered under the distribution in force ({@link LevelGate}): it must be
     * enabled, and a feature the licence lists needs a distribution (not UNDEFINED).
     */
    public boolean isAvailable() {
        return enabled && (!listed || LevelGate.current() != Distribution.UNDEFINED);
    }

    /** Whether the licence lists this feature by name (the others are run options). */
    public boolean isListed() {
        return listed;
    }

    public String getName() {
        return name();
    }

    /** The feature's name as shown to the user. */
    public String getText() {
        return name().replace('_', ' ');
    }

    /** The feature's name and its state, for reports. */
    public String getDescription() {
        return getText() + ": " + (enabled ? "on" : "off");
    }

    /** Whether any of the given features is enabled. */
    public static boolean isAnyEnabled(final Feature... features) {
        for (final Feature feature : features) {
            if (feature.isEnabled()) {
                return true;
            }
        }
        return false;
    }
}
