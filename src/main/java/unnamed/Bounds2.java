package unnamed;

import geometry.AngleRange;

/** Two ranges of one zone: the first and the second (see {@link Settings#getRange}). */
public class Bounds2 {

    private final AngleRange first;
    private final AngleRange second;

    public Bounds2(AngleRange first, AngleRange second) {
        this.first = first;
        this.second = second;
    }

    public AngleRange getFirst() {
        return first;
    }

    public AngleRange getSecond() {
        return second;
    }
}
