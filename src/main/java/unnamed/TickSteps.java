package unnamed;

/** The step offsets offered around a value, in ascending order (see {@link Settings#tickSteps}). */
public class TickSteps {

    private final float[] steps;

    public TickSteps(float... steps) {
        this.steps = steps.clone();
    }

    public int size() {
        return steps.length;
    }

    public float get(int index) {
        return steps[index];
    }
}
