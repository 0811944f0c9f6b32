package unnamed;

/** The timing of a step of a sequence: how long it lasts and how it shows. */
public class StepTiming {

    private final long duration;
    private final boolean visible;

    /**
     * @param duration how long the step lasts, in milliseconds
     * @param visible whether the step's object shows while it lasts
     */
    public StepTiming(long duration, boolean visible) {
        this.duration = duration;
        this.visible = visible;
    }

    public long getDuration() {
        return duration;
    }

    /** How the step shows, as the step table writes it. */
    public String getVisibility() {
        return DialogFactory.toDisplay(visible);
    }
}
