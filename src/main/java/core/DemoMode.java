package core;

import unnamed.Messages;

/**
 * How a demo of a project is made from its images: not at all, with a patch laid over the
 * images, with the patch flattened into high-quality images, with virtual (generated) views,
 * or with augmented images. Each mode has its own {@link EffectSettings}.
 */
public enum DemoMode {
    DISABLED("Disabled", 0),
    DEMO_PATCH("Demo patch", 1),
    DEMO_HQ_FLATTEN("Demo HQ flattened", 2),
    VIRTUAL("Virtual", 1),
    AUGMENT("Augment", 3);

    private final String title;
    private final byte effectMode;

    DemoMode(String title, int effectMode) {
        this.title = title;
        this.effectMode = (byte) effectMode;
    }

    /** The name of the mode as shown to the user. */
    public String getTitle() {
        return Messages.get(title);
    }

    /** The effect (see {@link EffectSettings#getMode()}) that the mode uses by default. */
    public byte getEffectMode() {
        return effectMode;
    }
}
