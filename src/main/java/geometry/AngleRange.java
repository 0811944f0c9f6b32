package geometry;

import org.jogamp.vecmath.Tuple2d;

/**
 * A pair of doubles: two angles (horizontal and vertical) or a range (x = low, y = high).
 */
public class AngleRange extends Tuple2d {

	private static final long serialVersionUID = 1L;

	public AngleRange() {
		super();
	}

	public AngleRange(double x, double y) {
		super(x, y);
	}

	public AngleRange(AngleRange range) {
		super(range);
	}
}
