package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** Collects the points that solids sample on their surfaces, with the spacing and the jitter to use. */
public class SampleContext {

    private final double spacing;
    private final double jitter;
    private final Random random;
    private final List<PointSample> samples = new ArrayList<>();

    /**
     * @param spacing the mean distance between samples, in metres
     * @param jitter how far a sample may lie off the surface, in metres
     * @param seed the seed of the random numbers (the same seed gives the same samples)
     */
    public SampleContext(double spacing, double jitter, long seed) {
        this.spacing = spacing;
        this.jitter = jitter;
        this.random = new Random(seed);
    }

    public double getSpacing() {
        return spacing;
    }

    public double getJitter() {
        return jitter;
    }

    public Random getRandom() {
        return random;
    }

    public void add(PointSample sample) {
        samples.add(sample);
    }
}
